/*
 * Holds one counter printer's id, name and counter name, plus a selected flag, the only field with
 * a setter, so a list of these can track which printers get a bill print.
 */
package in.evnedex.ecapkot.activity;

/**
 * One counter printer offered for a bill print; selected marks whether it gets the print.
 */
public class CounterPrinterObject {

    public String printer_id;
    public String printer_name;
    public String counter_name;
    /**
     * Starts as the constructor argument and is changed through setSelected.
     */
    public boolean selected;

    public CounterPrinterObject(String printer_id, String printer_name, String counter_name, boolean selected) {
        this.printer_id = printer_id;
        this.printer_name = printer_name;
        this.counter_name = counter_name;
        this.selected = selected;
    }

    public String getPrinter_id() {
        return printer_id;
    }

    public String getPrinter_name() {
        return printer_name;
    }

    public String getCounter_name() {
        return counter_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
