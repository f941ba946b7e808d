// Stand-in for the picker library's item model (shrunk name a.a): a name and a code;
// akT() = getPickerViewText.
package com.lvfq.pickerview.a;

public class a_2 {
    public String name;
    public String cityCode;

    public String akT() { return name; }
}
