/*
 * Part of the stand-in for the restaurant's server (see StandInServer): Digital menu, customize and platter menus, grand-feast lines, open items, item search and feedback.
 */
package in.evnedex.ecapkot.standin;

final class MenuEndpoints {
    private MenuEndpoints() {
    }

    static void register(StandInServer s) {
    }
}
