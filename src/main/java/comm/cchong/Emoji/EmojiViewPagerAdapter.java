/*
 * Shows a fixed list of prebuilt views as ViewPager pages. Each position maps to the view at the
 * same index, which is attached when the page is created and detached when it is destroyed. The
 * view itself serves as the page key.
 */
package comm.cchong.Emoji;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class EmojiViewPagerAdapter extends PagerAdapter
{
    public List<View> pageViews;
    public EmojiViewPagerAdapter(List<View> pageViews)
    {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount()
    {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // This works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object)
    {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View view, int position, Object object)
    {
        ((ViewPager)view).removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(View view, int position)
    {
        ((ViewPager) view).addView(pageViews.get(position));
        return pageViews.get(position);
    }
}
