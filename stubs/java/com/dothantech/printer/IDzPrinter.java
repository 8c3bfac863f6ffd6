// Stand-in for the Dothantech printer SDK (a device driver, not rebuilt): only what JCPrinter calls.
package com.dothantech.printer;

public interface IDzPrinter {
    enum PrinterState {
        Disconnected, Connecting, Connected, Printing
    }
}
