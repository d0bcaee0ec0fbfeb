/*
 * Reports whether sensor events arrived more than one second apart, measured by wall-clock time
 * between pushData calls; reinit clears the history.
 */
package app.pedometer.sensor;

import android.hardware.SensorEvent;

public class CpuStateMonitor {

    public boolean isCPUOFF = false;
    public long lastEventTime = 0l;
    
    public CpuStateMonitor() {
        reinit();
    }
    
    public boolean isCPUOff() {
        return isCPUOFF;
    }
    
    public void pushData(SensorEvent event) {
        // After construction or reinit, the first event only records the time, so it never reports
        // a gap.
        if (lastEventTime == 0) {
            lastEventTime = System.currentTimeMillis();
            isCPUOFF = false;
        }
        
        // 距离上次更新超过1s
        if (System.currentTimeMillis() - lastEventTime > 1000) {
            isCPUOFF = true;
        }
        else {
            isCPUOFF = false;
        }
        
        lastEventTime = System.currentTimeMillis();
    }
    
    public void reinit() {
        lastEventTime = 0;
        isCPUOFF = false;
    }
}
