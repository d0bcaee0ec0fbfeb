/*
 * Builds the JSON body of a page-view event from a page id, a referrer and an optional duration,
 * written under "pi", "rf" and "du".
 */
package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.common.k;

import org.json.JSONException;
import org.json.JSONObject;

public class j_2
  extends e_2
{
  public Long a = null;
  public String l;
  public String m;
  
  /**
   * Mind the argument order: the referrer comes before the page id, and they land in m and l
   * respectively.
   */
  public j_2(Context context, String referrer, String pageId, int i, Long duration)
  {
    super(context, i);
    this.m = referrer;
    this.l = pageId;
    this.a = duration;
  }
  
  @Override
  public boolean a(JSONObject json)
    throws JSONException
  {
    k.a(json, "pi", this.l);
    k.a(json, "rf", this.m);
    if (this.a != null) {
      json.put("du", this.a);
    }
    return true;
  }
  
  @Override
  public f_2 a()
  {
    return f_2.PAGE_VIEW;
  }
}
