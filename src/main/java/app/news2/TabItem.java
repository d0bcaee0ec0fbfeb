/*
 * Holds a tab's type plus resource ids for its label and its normal and selected images.
 */
package app.news2;

public class TabItem {
    public String mType;
    public int mStrResID;
    public int mImgResID;
    public int mSelImgResID;

    public int getImgResID() {
        return mImgResID;
    }

    public int getSelImgResID() {
        return mSelImgResID;
    }

    public int getStrResID() {        return mStrResID;    }

    public String getType() {
        return mType;
    }

    public TabItem() {

    }

    /**
     * Leaves both image ids at 0, so only the label is set by this constructor.
     */
    public TabItem(String type, int resid) {
        this.mType = type;
        this.mStrResID = resid;
    }

    public TabItem(String type, int resid, int imgResID, int selImgResID) {
        this.mType = type;
        this.mStrResID = resid;
        this.mImgResID = imgResID;
        this.mSelImgResID = selImgResID;
    }
}
