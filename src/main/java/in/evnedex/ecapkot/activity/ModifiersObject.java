/*
 * Holds one sub-modifier's id, name and price together with the id and name of its modifier group.
 * The selected flag, the only field with a setter, records whether the sub-modifier is applied to
 * the order line.
 */
package in.evnedex.ecapkot.activity;

/**
 * One sub-modifier offered for an order line, with its modifier group; selected marks whether it is
 * applied.
 */
public class ModifiersObject {

    public String subModId;
    public String subModName;
    /**
     * Kept as the text it was given, with no parsing here.
     */
    public String price;
    public boolean selected;
    public String modName;
    public String modId;

    public ModifiersObject(String subModId, String subModName, String price, boolean selected, String modName, String modId) {
        this.subModId = subModId;
        this.subModName = subModName;
        this.price = price;
        this.selected = selected;
        this.modName = modName;
        this.modId = modId;
    }

    public String getSubModId() {
        return subModId;
    }

    public String getSubModName() {
        return subModName;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getModName() {
        return modName;
    }

    public String getModId() {
        return modId;
    }
}
