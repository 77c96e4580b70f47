/*
 * Holds one mapping between a selected predefined menu item in a category and a mapped predefined
 * menu item for a branch, with every value kept as a String. The two constructors fill different
 * field sets, and any field a constructor skips stays null until a setter assigns it. Equality
 * depends only on the branch, category, selected-item and mapped-item ids. The id, names,
 * quantity, price and image path never take part in it.
 */
package in.evnedex.ecapkot.activity;

public class KotGrandFeastMenuItemsObject {

    String id;

    String branch_id;

    String map_predef_menu_id;
    String map_predef_menu_name;
    String map_predef_menu_qty;
    String map_predef_menu_price;
    String sel_cat_id;

    String cat_name;
    String sel_predef_menu_id;
    String sel_predef_menu_name;
    String map_predef_menu_image_path;

    /**
     * Parameters arrive in a different order from the field declarations: the category and
     * selected-item values come before the mapped item. map_predef_menu_qty is never set here, so
     * it stays null.
     */
    public KotGrandFeastMenuItemsObject(String id, String branch_id,  String sel_cat_id,
                                String cat_name,String sel_predef_menu_id,String sel_predef_menu_name,

                                        String map_predef_menu_id, String map_predef_menu_name
                                ,String map_predef_menu_image_path,String map_predef_menu_price) {
        this.id = id;
        this.branch_id = branch_id;
        this.sel_cat_id = sel_cat_id;
        this.cat_name = cat_name;
        this.sel_predef_menu_id = sel_predef_menu_id;
        this.sel_predef_menu_name = sel_predef_menu_name;

        this.map_predef_menu_id = map_predef_menu_id;
        this.map_predef_menu_name = map_predef_menu_name;
        this.map_predef_menu_image_path = map_predef_menu_image_path;
        this.map_predef_menu_price = map_predef_menu_price;
    }

    /**
     * Sets only id, branch and the mapped item's id, name, quantity and price. sel_cat_id,
     * cat_name, sel_predef_menu_id, sel_predef_menu_name and map_predef_menu_image_path stay null,
     * and equals dereferences two of those fields.
     */
    public KotGrandFeastMenuItemsObject(String id, String branch_id, String map_predef_menu_id, String map_predef_menu_name, String map_predef_menu_qty, String map_predef_menu_price) {
        this.id = id;
        this.branch_id = branch_id;
        this.map_predef_menu_id = map_predef_menu_id;
        this.map_predef_menu_name = map_predef_menu_name;
        this.map_predef_menu_qty = map_predef_menu_qty;
        this.map_predef_menu_price = map_predef_menu_price;
    }

    /**
     * Compares four ids on this object by calling equals on them. branch_id, sel_predef_menu_id,
     * sel_cat_id and map_predef_menu_id must therefore be non-null on the receiver. The argument's
     * fields may be null and then just give false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof KotGrandFeastMenuItemsObject) {
            KotGrandFeastMenuItemsObject eobj = (KotGrandFeastMenuItemsObject) obj;
            // Two items with the same branch, selected item, category and mapped item count as
            // equal even when their id or price differ.
            return (branch_id.equals(eobj.branch_id) && sel_predef_menu_id.equals(eobj.sel_predef_menu_id)&& sel_cat_id.equals(eobj.sel_cat_id) && map_predef_menu_id.equals(eobj.map_predef_menu_id));
        } else {
            // The class declares no superclass, so this is Object's identity check. It returns
            // false for null and for any other type.
            return super.equals(obj);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBranch_id() {
        return this.branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }


    public String getSel_cat_id() {
        return sel_cat_id;
    }

    public void setSel_cat_id(String sel_cat_id) {
        this.sel_cat_id = sel_cat_id;
    }


    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getSel_predef_menu_id() {
        return this.sel_predef_menu_id;
    }

    public void setSel_predef_menu_id(String sel_predef_menu_id) {
        this.sel_predef_menu_id = sel_predef_menu_id;
    }

    public String getSel_predef_menu_name() {
        return this.sel_predef_menu_name;
    }

    public void setSel_predef_menu_name(String sel_predef_menu_name) {
        this.sel_predef_menu_name = sel_predef_menu_name;
    }

    public String getMap_predef_menu_id() {
        return this.map_predef_menu_id;
    }

    public void setMap_predef_menu_id(String map_predef_menu_id) {
        this.map_predef_menu_id = map_predef_menu_id;
    }

    public String getMap_predef_menu_name() {
        return map_predef_menu_name;
    }

    public void setMap_predef_menu_name(String map_predef_menu_name) {
        this.map_predef_menu_name = map_predef_menu_name;
    }

    public String getMap_predef_menu_qty() {
        return map_predef_menu_qty;
    }

    public void setMap_predef_menu_qty(String map_predef_menu_qty) {
        this.map_predef_menu_qty = map_predef_menu_qty;
    }

    public String getMap_predef_menu_price() {
        return map_predef_menu_price;
    }

    public void setMap_predef_menu_price(String map_predef_menu_price) {
        this.map_predef_menu_price = map_predef_menu_price;
    }

    public String getMap_predef_menu_image_path() {
        return this.map_predef_menu_image_path;
    }
    public void setMap_predef_menu_image_path(String map_predef_menu_image_path) {
        this.map_predef_menu_image_path = map_predef_menu_image_path;
    }

}
