/*
 * Builds the JSON body of a monitor event from a StatAppMonitor. It writes seven fields read from
 * the monitor and two k values that are computed on first use, then cached in static fields shared
 * by every instance. It also writes one k value looked up on each call. a(JSONObject) returns
 * false and writes nothing when the monitor field is null.
 */
package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.common.k;

import org.json.JSONException;
import org.json.JSONObject;

public class h_2
  extends e_2
{
  public static String l = null;
  public static String m = null;
  public StatAppMonitor a = null;
  
  public h_2(Context context, int i, StatAppMonitor monitor)
  {
    super(context, i);
    this.a = monitor.clone();
  }
  
  @Override
  public boolean a(JSONObject json)
    throws JSONException
  {
    if (this.a == null) {
      return false;
    }
    json.put("na", this.a.getInterfaceName());
    json.put("rq", this.a.getReqSize());
    json.put("rp", this.a.getRespSize());
    json.put("rt", this.a.getResultType());
    json.put("tm", this.a.getMillisecondsConsume());
    json.put("rc", this.a.getReturnCode());
    json.put("sp", this.a.getSampling());
    if (m == null) {
      m = k.r(this.k_2);
    }
    k.a(json, "av", m);
    if (l == null) {
      l = k.m(this.k_2);
    }
    k.a(json, "op", l);
    json.put("cn", k.p(this.k_2));
    return true;
  }
  
  @Override
  public f_2 a()
  {
    return f_2.MONITOR_STAT;
  }
}
