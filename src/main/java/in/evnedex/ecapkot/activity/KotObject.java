/*
 * Carries one kitchen order ticket line as fourteen String fields, filled at once by the
 * constructor and changed one by one through setters. No field is parsed or checked. Equality is
 * Object's identity, since equals is not overridden.
 */
package in.evnedex.ecapkot.activity;

public class KotObject {
    String id;
    String order_id;
    String predefined_item_id;
    String value;
    String item_notes;
    String kot_no;
    String kot_notes;
    String price;
    String bump;
    String del_count;
    String name;
    String comments;
    String dummy_del_count;
    String parcel_flag;

    /**
     * Parameters follow the field declaration order one to one, and each is stored unchanged.
     * price, value, del_count and dummy_del_count stay Strings, so callers must parse them before
     * doing any arithmetic.
     */
    public KotObject(String id, String order_id, String predefined_item_id, String value, String item_notes, String kot_no, String kot_notes, String price, String bump, String del_count, String name, String comments, String dummy_del_count, String parcel_flag) {
        this.id = id;
        this.order_id = order_id;
        this.predefined_item_id = predefined_item_id;
        this.value = value;
        this.item_notes = item_notes;
        this.kot_no = kot_no;
        this.kot_notes = kot_notes;
        this.price = price;
        this.bump = bump;
        this.del_count = del_count;
        this.name = name;
        this.comments = comments;
        this.dummy_del_count = dummy_del_count;
        this.parcel_flag = parcel_flag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPredefined_item_id() {
        return predefined_item_id;
    }

    public void setPredefined_item_id(String predefined_item_id) {
        this.predefined_item_id = predefined_item_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getItem_notes() {
        return item_notes;
    }

    public void setItem_notes(String item_notes) {
        this.item_notes = item_notes;
    }

    public String getKot_no() {
        return kot_no;
    }
    public void setKot_no(String kot_no) {
        this.kot_no = kot_no;
    }
    public String getKot_notes() {
        return kot_notes;
    }
    public void setKot_notes(String kot_notes) {
        this.kot_notes = kot_notes;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBump() {
        return bump;
    }

    public void setBump(String bump) {
        this.bump = bump;
    }

    public String getDel_count() {
        return del_count;
    }

    public void setDel_count(String del_count) {
        this.del_count = del_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
    /**
     * Unlike the other accessors, this pair uses camel case (getDummyDelCount / setDummyDelCount)
     * rather than the field's underscore name.
     */
    public String getDummyDelCount() {
        return dummy_del_count;
    }
    public void setDummyDelCount(String dummy_del_count) {
        this.dummy_del_count = dummy_del_count;
    }


    /**
     * parcel_flag is returned as the raw String passed in. No mapping to a boolean takes place
     * here.
     */
    public String getParcel_flag() {
        return this.parcel_flag;
    }
    public void setParcel_flag(String parcel_flag) {
        this.parcel_flag = parcel_flag;
    }

}
