package tv.melsator.melsator;

import java.util.List;

/**
 * A category of games; the filtered array stays null until the first filter run.
 */
public class ListItemGameCategory {
    private String mName;
    private List<ListItemNewGame> mArray;
    private List<ListItemNewGame> mFilteredArray;

    ListItemGameCategory(String name, List<ListItemNewGame> array) {
        mName = name;
        mArray = array;
    }

    public String getName() { return mName; }

    public List<ListItemNewGame> getArray() { return mArray; }

    /**
     * Null until setFilteredArray is first called, so readers must fall back to getArray.
     */
    public List<ListItemNewGame> getFilteredArray() { return mFilteredArray; }

    public void setFilteredArray(List<ListItemNewGame> filteredArray) { mFilteredArray = filteredArray; }
}
