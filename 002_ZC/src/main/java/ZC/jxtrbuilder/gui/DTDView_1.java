/*
 * Declares DTDView_1, a package-private class with no members.
 */
package ZC.jxtrbuilder.gui;

class DTDView_1 {
}
