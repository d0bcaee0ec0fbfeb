/*
 * Turns a calorie amount into a count of one food, counted in halves, for display. setCalories
 * picks the food and the count, and the getters index the parallel name, unit and icon arrays by
 * the type's ordinal, so the arrays must stay in enum order. mType is null until setCalories runs,
 * so call it before any getter that reads the type.
 */
package app.pedometer.model;

import comm.cchong.BloodAssistant.R;

public class FoodEquivalent {
    public enum FoodType {
        IceCream,       // 冰激凌
        Coke,           // 可乐
        Hamburg         // 汉堡
    }

    public final static String[] mFoodName = {"冰激凌", "可乐", "汉堡"};
    public final static String[] mFoodUnit = {"个", "杯", "个"};
    public final static int[] mWhiteIcons = {R.drawable.pedometer_icon_icecream, R.drawable.pedometer_icon_cokecola, R.drawable.pedometer_icon_hamburge};
    public final static int[] mLightIcons = {R.drawable.pedometer_icon_icecream_light, R.drawable.pedometer_icon_cokecola_light, R.drawable.pedometer_icon_hamburge_light};
    public static int CALORIE_ICECREAM = 64;        //冰淇淋热量
    public static int CALORIE_COKE = 215;           //可乐热量
    public static int CALORIE_HAMBURG = 876;        //汉堡热量

    public FoodType mType;
    /**
     * Count in halves: an odd value leaves a half over, e.g. 5 means two and a half.
     */
    public int mDoubledCount;          // 半个的情况，就是奇数了

    /**
     * 得到形象化的个数
     */
    public String getChineseCount(){
        // Zero gives an empty string without reading the unit, 1 gives only the half form, and
        // e.g. 5 gives "2" + unit + "半".
        if (mDoubledCount == 0){
            return "";
        }
        else if (mDoubledCount == 1){
            return "半" + getFoodUnit();
        }
        else if(mDoubledCount % 2 == 1){
            return mDoubledCount / 2 + getFoodUnit() + "半";
        }
        return mDoubledCount / 2 + getFoodUnit();
    }

    /**
     * 得到形象化的食品的中文名称
     */
    public String getChineseName(){
        return mFoodName[mType.ordinal()];
    }

    public int getDoubledCount() {
        // 半个的情况，就是奇数了
        return mDoubledCount;
    }

    public String getFoodUnit(){
        return mFoodUnit[mType.ordinal()];
    }

    /**
     * 得到食品的高亮图标
     */
    public int getLightIcon(){
        return mLightIcons[mType.ordinal()];
    }

    public int getWhiteIcon() {
        return mWhiteIcons[mType.ordinal()];
    }

    /**
     * 根据热量设置食品种类和半个为单位的数量
     * @param calories
     */
    public void setCalories(int calories){
        // Doubling before integer division keeps half units, e.g. 150 calories gives 300, below
        // 400, so ice cream with 300 / 64 = 4 halves, two ice creams. The thresholds on the
        // doubled value mean ice cream below 200 calories, coke below 450, hamburger from 450 up.
        int doubleCalories = calories * 2;
        if (doubleCalories < 400){
            mType = FoodType.IceCream;
            mDoubledCount = doubleCalories / CALORIE_ICECREAM;
        }
        else if(doubleCalories < 900){
            mType = FoodType.Coke;
            mDoubledCount = doubleCalories / CALORIE_COKE;
        }
        else{
            mType = FoodType.Hamburg;
            mDoubledCount = doubleCalories / CALORIE_HAMBURG;
        }
    }
}
