// Stand-in for the picker library's item model: a name and a code.
package com.lvfq.pickerview.model;

public class PickerItem {
    public String name;
    public String cityCode;

    public String getPickerViewText() { return name; }
}
