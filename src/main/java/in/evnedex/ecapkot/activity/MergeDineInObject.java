/*
 * Pairs a dine-in entry's id and tpos value with a new order id and a selected flag that callers
 * toggle. Identity equality applies.
 */
package in.evnedex.ecapkot.activity;

public class MergeDineInObject {
    String id;
    String tpos;
    boolean selected;
    String new_order_id;

    /**
     * The Boolean argument is auto-unboxed into the primitive field, so passing null throws
     * NullPointerException. The argument order (id, tpos, new_order_id, selected) differs from the
     * field order.
     */
    public MergeDineInObject(String id, String tpos, String new_order_id, Boolean selected) {

        this.id = id;
        this.tpos = tpos;
        this.selected = selected;
        this.new_order_id = new_order_id;
    }

    public String getNewOrderId() {
        return new_order_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTpos(){
        return tpos;
    }

    public void setNewOrderId(String new_order_id){this.new_order_id=new_order_id;}

    public void setTpos(String tpos){this.tpos=tpos;}

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
