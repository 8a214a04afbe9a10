/*
 * The last edit made through the text context menu. Only CUT and PASTE make Undo available.
 */
package ro.alvoto.pemdesk;

enum EditOperation {
    UNDO, CUT, COPY, PASTE, SELECT_ALL, INCREASE, DECREASE, LTR, RTL
}
