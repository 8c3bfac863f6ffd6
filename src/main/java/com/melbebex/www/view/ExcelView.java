/*
 * A text tag that steps through a list of row strings: each next() call increments the row index,
 * shows that entry and redraws.
 */
package com.melbebex.www.view;

import android.content.Context;

import java.util.List;

public class ExcelView extends TextTagView {

    int excel_sheet;
    int excel_cal;
    List<String> excel_data;

    int row_index;
    public ExcelView(Context context, int x, int y) {
        super(context, x, y);
        excel_sheet = 0;
        excel_cal = 0;
        row_index = 0;
    }

    public void next(){
        // The index is incremented before it is read, so the first call shows entry 1.
        row_index ++;
        this.setString(excel_data.get(row_index));
        refresh();
    }

    @Override
    public int getTagType() {
        return PRINT_TYPE_EXCEL_TEXT;
    }
}
