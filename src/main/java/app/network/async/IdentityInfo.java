/*
 * Plain holder for a row and column index with a tag and label; note that the constructor takes
 * label before tag.
 */
package app.network.async;

public class IdentityInfo {
    public int rowIndex;
    public int columnIndex;
    public String tag;
    public String label;

    public IdentityInfo(int rowIndex, int columnIndex, String label, String tag) {
        this.rowIndex = rowIndex;
        this.tag = tag;
        this.columnIndex = columnIndex;
        this.label = label;
    }
}
