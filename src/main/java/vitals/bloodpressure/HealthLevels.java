/*
 * Turns blood pressure and heart rate readings into integer level codes through static methods.
 * getBloodPressLevel compares systolic values with mHighArray and diastolic values with mLowArray,
 * while getHeartRateHealth maps bands of beats per minute to scores. getBloodPressEvaluation22
 * returns a three-element array derived from both readings.
 */
package vitals.bloodpressure;

/**
 * Define health levels for raw health data.
 */
public class HealthLevels {
    // Blood pressure levels.
    public static final int BLOOD_PRESSURE_LOW          = 1;// 低鞭压
    public static final int BLOOD_PRESSURE_NORMAL       = 2;// 正常
    public static final int BLOOD_PRESSURE_NORMAL_PLUS  = 3;// 偏高
    public static final int BLOOD_PRESSURE_HIGH_LEVEL1  = 4;// 高1区间
    public static final int BLOOD_PRESSURE_HIGH_LEVEL2  = 5;// 高2区间
    public static final int BLOOD_PRESSURE_HIGH_LEVEL3  = 6;// 高3区间
    public static final int BLOOD_PRESSURE_HIGH_LEVEL4  = 11;// 高4区间

    // 数值判断标准
    public static final int[] mHighArray = {90,120,140,160,180};
    /**
     * Diastolic limits matched by index to the systolic limits: index 0 and 1 bound the normal
     * diastolic range of 60 to 80.
     */
    public static final int[] mLowArray = {60,80,90,100,110};

    /*
    * 根据血压判断血压级别
    * */
    public static int getBloodPressLevel(int systolic, int diastolic) {
        // The low test on either reading comes first, then systolic from the top band down, so
        // 185/50 gives LOW, 185/70 gives HIGH_LEVEL3, and 130/85 falls through to NORMAL_PLUS.
        if (systolic < mHighArray[0] || diastolic < mLowArray[0]) {
            // 血压低
            return BLOOD_PRESSURE_LOW;
        } else if (systolic > mHighArray[4]) {
            // 高血压三区
            return BLOOD_PRESSURE_HIGH_LEVEL3;
        } else if (systolic > mHighArray[3]) {
            // 高血压二区
            return BLOOD_PRESSURE_HIGH_LEVEL2;
        } else if (systolic > mHighArray[2]) {
            return BLOOD_PRESSURE_HIGH_LEVEL1;
        } else if (systolic >= mHighArray[0] && systolic <= mHighArray[1]) {
            // Diastolic alone never reaches a HIGH level: 110/85 gives NORMAL_PLUS, while 110/70
            // gives NORMAL.
            if (diastolic >= mLowArray[0] && diastolic <= mLowArray[1]) {
                // 血压正常区
                return BLOOD_PRESSURE_NORMAL;
            } else {
                // 血压偏高区
                return BLOOD_PRESSURE_NORMAL_PLUS;
            }
        } else {
            // 血压偏高区
            return BLOOD_PRESSURE_NORMAL_PLUS;
        }
    }

    /*
    * 根据血压判断血压级别
    * */
    public static int[] getBloodPressEvaluation22(int systolic, int diastolic){
        int[] values ={BLOOD_PRESSURE_LOW , 120, 25};
        // Diastolic offset from 80 in steps of 10: 95 gives 1.5.
        double a1=diastolic-80;
        a1=a1*1.0/10;
        if(systolic<120){
            // Systolic offset from 120 in steps of 15; temp becomes the larger of the two offsets
            // and os its floor.
            double a2=systolic-120;
            a2=a2*1.0/15;
            double os=0;
            double temp=a2;
            int a3=(int)(120+15*a1);
            if(diastolic>=80){
                a3=(int)(120+20*a1);
            }
            if(temp<a1){
                temp=a1;
            }
            os=Math.floor(temp);

            if(systolic>=a3){
                values[1]=systolic;
            } else {
                values[1]=a3;
            }
            // For 100/70, temp is -1 and os is -1, so this test fails and the else branch sets the
            // first element to 1; 85/70 is then marked 0 as low.
            if(os>=0){
                if(temp<0.5) {
                    values[0]=1;
                    values[2]=values[0]*20+(values[1]-90)*20/40;
                    if (systolic < 90 || diastolic < 60) {
                        // 血压低
                        values[0] = 0;
                    }
                }
            } else {
                values[0]=1;
                values[2]=values[0]*20+(values[1]-90)*20/40;
                if (systolic < 90 || diastolic < 60) {
                    // 血压低
                    values[0] = 0;
                }
            }
        }
        // Runs after every branch, so the second element is always systolic and the third is
        // systolic*20/90 in integer division (135 gives 30); only the first element depends on the
        // branch.
        values[1] = systolic;
        values[2] = values[1] * 20 / 90;
        return values;
    }

    /*
    * 根据心率值判断心率等级
    * */
    public static int getHeartRateHealth(int heartRate) {
        // Scores peak at 8 for 50–60 and for 121–160, dip to 4 for 91–100, and drop to 3 below 50
        // or above 160; 95 gives 4 and 105 gives 5.
        int health_level = 3;
        if (heartRate < 50) {
            return health_level;
        } else if (heartRate <= 60 && heartRate >= 50) {
            health_level = 8;
            return health_level;
        } else if (heartRate <= 70 && heartRate > 60) {
            health_level = 7;
            return health_level;
        } else if (heartRate <= 80 && heartRate > 70) {
            health_level = 6;
            return health_level;
        } else if (heartRate <= 90 && heartRate > 80) {
            health_level = 5;
            return health_level;
        } else if (heartRate <= 100 && heartRate > 90) {
            health_level = 4;
            return health_level;
        } else if (heartRate <= 110 && heartRate > 100) {
            health_level = 5;
            return health_level;
        } else if (heartRate <= 120 && heartRate > 110) {
            health_level = 6;
            return health_level;
        } else if (heartRate <= 160 && heartRate > 120) {
            health_level = 8;
            return health_level;
        } else {
            health_level = 3;
            return health_level;
        }
    }

}
