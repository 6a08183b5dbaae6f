/*
 * Drag action codes from getDragAction; the controller chooses drop cursors only for these two.
 */
package ZC.jxtrbuilder.dnd;

public interface JELDnDConstants {

    int ACTION_COPY = 1;

    int ACTION_MOVE = 2;

}
