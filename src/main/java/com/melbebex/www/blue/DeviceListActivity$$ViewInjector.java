/*
 * Binds five views of DeviceListActivity by resource id and clears them again: inject looks up
 * each required view in source and casts it to its field's type, and reset nulls the same fields.
 */
package com.melbebex.www.blue;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melbebex.android.jcprinter.R;

public class DeviceListActivity$$ViewInjector<T extends DeviceListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.ivToolbarRight = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.template_bt, "field 'ivToolbarRight'"), R.id.template_bt, "field 'ivToolbarRight'");
    target.swBlue = (Switch) finder.castView((View) finder.findRequiredView(source, R.id.bluetooth_switch, "field 'swBlue'"), R.id.bluetooth_switch, "field 'swBlue'");
    target.btnSearch = (Button) finder.castView((View) finder.findRequiredView(source, R.id.search_devices, "field 'btnSearch'"), R.id.search_devices, "field 'btnSearch'");
    target.lvDevices = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.paired_devices, "field 'lvDevices'"), R.id.paired_devices, "field 'lvDevices'");
    target.tvConnectedDevice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.connected_devices_name, "field 'tvConnectedDevice'"), R.id.connected_devices_name, "field 'tvConnectedDevice'");
  }

  /**
   * Sets back to null each of the five fields that inject filled, so the target stops referring to
   * those views.
   */
  @Override public void reset(T target) {
    target.ivToolbarRight = null;
    target.swBlue = null;
    target.btnSearch = null;
    target.lvDevices = null;
    target.tvConnectedDevice = null;
  }
}
