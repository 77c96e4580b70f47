/*
 * Holds one line of a bill being split: item name, value, price, group and print bill number, plus
 * a selected flag. Its fields are public, so callers can bypass the accessors.
 */
package in.evnedex.ecapkot.activity;

public class SplitBillItemsObject {

    public String order_group_id;
    public String predefined_item_name;
    public String value;
    public String price;
    public String print_bill_no;
    public boolean selected;

    /**
     * selected is a Boolean that is auto-unboxed into the primitive field, so a null argument
     * throws NullPointerException here. All other values are stored unchanged as Strings.
     */
    public SplitBillItemsObject(String order_group_id,String predefined_item_name,String value,String price,String print_bill_no, Boolean selected) {

        this.order_group_id = order_group_id;
        this.predefined_item_name = predefined_item_name;
        this.value = value;
        this.price = price;
        this.print_bill_no = print_bill_no;
        this.selected = selected;
    }

    public String getPrint_bill_no() {
        return print_bill_no;
    }

    public void setPrint_bill_no(String print_bill_no) {
        this.print_bill_no = print_bill_no;
    }

    public String getOrder_group_id() {
        return order_group_id;
    }

    public void setOrder_group_id(String order_group_id) {
        this.order_group_id = order_group_id;
    }
    public String getPredefined_item_name() {
        return predefined_item_name;
    }

    public void setPredefined_item_name(String predefined_item_name) {
        this.predefined_item_name = predefined_item_name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Because the field is public, writing it directly has the same effect as calling this setter.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
