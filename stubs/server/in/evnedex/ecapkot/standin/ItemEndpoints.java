/*
 * Part of the stand-in for the restaurant's server (see StandInServer): The ordering screen's categories, items, modifiers, mapped items, the unsent KOT list and its totals.
 */
package in.evnedex.ecapkot.standin;

final class ItemEndpoints {
    private ItemEndpoints() {
    }

    static void register(StandInServer s) {
        // A new line of the order, not sent to the kitchen yet (kot_no 0): its id.
        s.on("insertordergroupitemdetails", p -> s.update("INSERT INTO order_group (order_id, predefined_item_id, qty, price,"
                + " item_notes) VALUES (?, ?, ?, ?, COALESCE(?, ''))", p.get("order_id"), p.get("item_id"), p.get("value"),
                p.get("item_price"), p.get("item_notes")));
        s.on("updateordergroupitemdetails", p -> s.update("UPDATE order_group SET qty = ?, item_notes = COALESCE(?, ''), price = ?,"
                + " parcel_flag = COALESCE(?, parcel_flag) WHERE id = ? AND kot_no = 0", p.get("value"), p.get("item_notes"),
                p.get("item_price"), p.get("parcel_flag"), p.get("id")));
    }
}
