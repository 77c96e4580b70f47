/*
 * Holds one favourite item as six strings, which the favourite-items adapter reads to decide
 * whether and how to show a row. That adapter hides an item whose predefined_item_id is blank or
 * whose tot_value is '0', and shows its name in red when stock is 'N'.
 */
package in.evnedex.ecapkot.activity;

public class KotFavItemsObject {
    /**
     * The fields are package-private and unchecked, and the setters can change them at any time,
     * so any of them may be null.
     */
    String order_id, customer_id, predefined_item_id, name, tot_value, stock;

    public KotFavItemsObject(String order_id, String customer_id, String predefined_item_id, String name, String tot_value, String stock) {
        this.order_id = order_id;
        this.customer_id = customer_id;
        this.predefined_item_id = predefined_item_id;
        this.name = name;
        this.tot_value = tot_value;
        this.stock = stock;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getPredefined_item_id() {
        return predefined_item_id;
    }

    public void setPredefined_item_id(String predefined_item_id) {
        this.predefined_item_id = predefined_item_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTot_value() {
        return tot_value;
    }

    public void setTot_value(String tot_value) {
        this.tot_value = tot_value;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
