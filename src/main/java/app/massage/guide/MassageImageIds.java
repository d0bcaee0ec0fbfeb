/*
 * Static tables of raw resource IDs for illustration images, in three groups. In each
 * two-dimensional array, the outer index selects one entry and the inner array holds that entry's
 * images in order. Rows differ in length, so code reading them must use each row's own length
 * rather than a fixed count. The arrays are public, static and not final, so any caller can
 * replace or change them.
 */
package app.massage.guide;

import comm.cchong.BloodAssistant.R;

public class MassageImageIds {
    
    /**
     * The table has 9 rows of 1 to 4 images each. Row 3 holds the same first two IDs as row 0, so
     * those resources appear twice. Row 2 is the longest, with 4 images.
     */
    public static int[][] mChangjianImgs = {
        new int[] {R.raw.liliao_ganmao_1, R.raw.liliao_ganmao_2, R.raw.liliao_ganmao_3}, 
        new int[] {R.raw.liliao_weitong_1, R.raw.liliao_weitong_2, R.raw.liliao_weitong_3}, 
        new int[] {R.raw.liliao_zhongfeng_1, R.raw.liliao_zhongfeng_2, R.raw.liliao_zhongfeng_3, R.raw.liliao_zhongfeng_4}, 
        new int[] {R.raw.liliao_ganmao_1, R.raw.liliao_ganmao_2}, 
        new int[] {R.raw.liliao_toutong_1, R.raw.liliao_toutong_2}, 
        new int[] {R.raw.liliao_fengshi_1, R.raw.liliao_fengshi_2, R.raw.liliao_fengshi_3}, 
        new int[] {R.raw.liliao_yaotong_1, R.raw.liliao_yaotong_2, R.raw.liliao_yaotong_3}, 
        new int[] {R.raw.liliao_yaoji_1, R.raw.liliao_yaoji_2}, 
        new int[] {R.raw.liliao_jingzui_1}, 
    };
    /**
     * The table has 15 rows. Rows 0 to 4 hold one image each, and rows 5 to 14 hold two. Row 2's
     * single image is also the single image of row 10 in mBingzhengImgs.
     */
    public static int[][] mTongquImgs = {
        new int[] {R.raw.liliao_jianbu}, 
        new int[] {R.raw.liliao_beibushangfang}, 
        new int[] {R.raw.liliao_beibu}, 
        new int[] {R.raw.liliao_houyao}, 
        new int[] {R.raw.liliao_fubu}, 
        new int[] {R.raw.liliao_tunbu_1, R.raw.liliao_tunbu_2}, 
        new int[] {R.raw.liliao_datui_1, R.raw.liliao_datui_2}, 
        new int[] {R.raw.liliao_xigai_01, R.raw.liliao_xigai_02}, 
        new int[] {R.raw.liliao_xiaotui_01, R.raw.liliao_xiaotui_02}, 
        new int[] {R.raw.liliao_jiaohuai_1, R.raw.liliao_jiaohuai_2}, 
        new int[] {R.raw.liliao_jiao_1, R.raw.liliao_jiao_2}, 
        new int[] {R.raw.liliao_shangbi_1, R.raw.liliao_shangbi_2}, 
        new int[] {R.raw.liliao_zhoubu_1, R.raw.liliao_zhoubu_2}, 
        new int[] {R.raw.liliao_qianbi_1, R.raw.liliao_qianbi_2}, 
        new int[] {R.raw.liliao_shouwan_1, R.raw.liliao_shouwan_2}
    };
    /**
     * The table has 14 rows. Most rows hold one or two images; row 1 holds three and row 9 holds
     * four. Row 10 reuses the resource from mTongquImgs row 2, and the trailing comma is legal in
     * a Java array initializer.
     */
    public static int[][] mBingzhengImgs = {
        new int[] {R.raw.liliao_jianbangjiangying}, 
        new int[] {R.raw.liliao_laozhen_1, R.raw.liliao_laozhen_2, R.raw.liliao_laozhen_3}, 
        new int[] {R.raw.liliao_jianbeisuantong_1, R.raw.liliao_jianbeisuantong_2}, 
        new int[] {R.raw.liliao_huaiguanjieniushang_1, R.raw.liliao_huaiguanjieniushang_2}, 
        new int[] {R.raw.liliao_shenxuyaotong_1, R.raw.liliao_shenxuyaotong_2}, 
        new int[] {R.raw.liliao_yaoniushang_1, R.raw.liliao_yaoniushang_2}, 
        new int[] {R.raw.liliao_xiaotuisuantong_1, R.raw.liliao_xiaotuisuantong_2}, 
        new int[] {R.raw.liliao_jianzhouyan}, 
        new int[] {R.raw.liliao_tangniaobing_1, R.raw.liliao_tangniaobing_2}, 
        new int[] {R.raw.liliao_xiaohuabuliang_1, R.raw.liliao_xiaohuabuliang_2, R.raw.liliao_xiaohuabuliang_3, R.raw.liliao_xiaohuabuliang_4}, 
        new int[] {R.raw.liliao_beibu}, 
        new int[] {R.raw.liliao_shenjingshuairuo}, 
        new int[] {R.raw.liliao_shimian_1, R.raw.liliao_shimian_2}, 
        new int[] {R.raw.liliao_piantoutong}, 
    };

}
