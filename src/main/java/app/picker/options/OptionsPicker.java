/*
 * Drives three wheel views found in the given view, either as a cascading picker or as three
 * independent lists. In linkage mode, setLinkageItems stores nested lists and builds listeners
 * that rebuild the lower wheels when an upper wheel moves and then report the selected triple. In
 * non-linkage mode, setNonLinkageItems gives each wheel its own list and only forwards selections.
 * The styling setters apply the same value to all three wheels. getCurrentItems reads the
 * selection back, clamping lower indices to the current sub-lists.
 */
package app.picker.options;

import android.graphics.Typeface;
import android.view.View;

import com.bigkoo.pickerview.R;
import com.contrarywind.view.WheelView;

import java.util.List;

import app.picker.wheel.adapter.ArrayWheelAdapter;
import app.picker.wheel.listener.OptionsSelectListener;
import app.widget.listener.OnItemSelectedListener;

@SuppressWarnings({"unused", "WeakerAccess"})
public class OptionsPicker<T> {

    public View view;
    public WheelView wheelOptions1, wheelOptions2, wheelOptions3;
    // Only setLinkageItems sets these. options2Items.get(i) holds the level-two entries for
    // level-one index i, and options3Items.get(i).get(j) holds the level-three entries for that
    // pair. A null level hides its wheel.
    public List<T> options1Items;
    public List<List<T>> options2Items;
    public List<List<List<T>>> options3Items;

    // Starts true. It is read when setLinkageItems attaches listeners and each time
    // setCurrentItems runs, so setLinkage(false) must come before setLinkageItems to keep the
    // cascading listeners off.
    public boolean linkage;

    // Built by setLinkageItems. The level-one listener calls the level-two one directly, so moving
    // wheel one also rebuilds wheel three.
    public OnItemSelectedListener wheelListener_option1, wheelListener_option2;

    // The cascading listeners read this at event time. setNonLinkageItems and the level-three part
    // of setLinkageItems attach their forwarders only if it is already set, so set it before
    // loading items.
    public OptionsSelectListener optionsSelectListener;

    // When true, moving an upper wheel puts the wheels below it back at index 0. When false, they
    // keep their index, cut down to the last entry of the new list.
    public boolean resetOnChange;


    // The layout must contain options1, options2 and options3, because every setter calls all
    // three wheels without a null check.
    public OptionsPicker(View view, boolean resetOnChange) {
        linkage = true;
        this.resetOnChange = resetOnChange;
        this.view = view;

        wheelOptions1 = view.findViewById(R.id.options1);
        wheelOptions2 = view.findViewById(R.id.options2);
        wheelOptions3 = view.findViewById(R.id.options3);
    }

    private void placeholder() {
    }


    // Moves wheel one, then rebuilds wheels two and three from the sub-lists for that position
    // before setting their indices, so the children match the parent. For example, (1, 2, 0) shows
    // options2Items.get(1) at entry 2 and options3Items.get(1).get(2) at entry 0. Any index
    // outside its list makes List.get throw.
    private void applySelection(int opt1PosTemp, int opt2PosTemp, int opt3PosTemp) {
        if (options1Items != null) {
            wheelOptions1.setCurrentItem(opt1PosTemp);
        }
        if (options2Items != null) {
            wheelOptions2.setAdapter(new ArrayWheelAdapter<>(options2Items.get(opt1PosTemp)));
            wheelOptions2.setCurrentItem(opt2PosTemp);
        }
        if (options3Items != null) {
            wheelOptions3.setAdapter(new ArrayWheelAdapter<>(options3Items.get(opt1PosTemp).get(opt2PosTemp)));
            wheelOptions3.setCurrentItem(opt3PosTemp);
        }
    }

    /**
     * 设置选项的单位
     */
    public void setLabels(String label1, String label2, String label3) {
        // A null label leaves that wheel's label unchanged.
        if (label1 != null) {
            wheelOptions1.setLabel(label1);
        }
        if (label2 != null) {
            wheelOptions2.setLabel(label2);
        }
        if (label3 != null) {
            wheelOptions3.setLabel(label3);
        }
    }

    /**
     * 设置居中的文字颜色
     */
    public void setCenterTextColor(int centerTextColor) {
        wheelOptions1.setTextColorCenter(centerTextColor);
        wheelOptions2.setTextColorCenter(centerTextColor);
        wheelOptions3.setTextColorCenter(centerTextColor);
    }

    public void setOuterTextColor(int outerTextColor) {
        wheelOptions1.setTextColorOut(outerTextColor);
        wheelOptions2.setTextColorOut(outerTextColor);
        wheelOptions3.setTextColorOut(outerTextColor);
    }


    public void setDividerColor(int dividercolor) {
        wheelOptions1.setDividerColor(dividercolor);
        wheelOptions2.setDividerColor(dividercolor);
        wheelOptions3.setDividerColor(dividercolor);
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        wheelOptions1.setDividerType(dividerType);
        wheelOptions2.setDividerType(dividerType);
        wheelOptions3.setDividerType(dividerType);
    }

    /**
     * 设置x轴偏移量
     */
    public void setTextXOffsets(int textXOffset1, int textXOffset2, int textXOffset3) {
        wheelOptions1.setTextXOffset(textXOffset1);
        wheelOptions2.setTextXOffset(textXOffset2);
        wheelOptions3.setTextXOffset(textXOffset3);
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        wheelOptions1.setLineSpacingMultiplier(lineSpacingMultiplier);
        wheelOptions2.setLineSpacingMultiplier(lineSpacingMultiplier);
        wheelOptions3.setLineSpacingMultiplier(lineSpacingMultiplier);
    }

    public void setTextSize(int textSize) {
        wheelOptions1.setTextSize(textSize);
        wheelOptions2.setTextSize(textSize);
        wheelOptions3.setTextSize(textSize);
    }

    public void setTypeface(Typeface font) {
        wheelOptions1.setTypeface(font);
        wheelOptions2.setTypeface(font);
        wheelOptions3.setTypeface(font);
    }

    public void setView(View view) {
        this.view = view;
    }

    // Replaces a lower index with 0 when it lies past the end of the sub-list for the current
    // parent. For example, with wheel one at 1 and options2Items.get(1) holding 3 entries, a
    // wheel-two index of 5 is above 2 and becomes 0. Without linkage data, the raw indices are
    // returned.
    public int[] getCurrentItems() {
        int[] currentItems = new int[3];
        currentItems[0] = wheelOptions1.getCurrentItem();
        if (options2Items != null && options2Items.size() > 0) {
            currentItems[1] = wheelOptions2.getCurrentItem() > (options2Items.get(currentItems[0]).size() - 1) ? 0 : wheelOptions2.getCurrentItem();
        } else {
            currentItems[1] = wheelOptions2.getCurrentItem();
        }

        // This check uses the already corrected level-two index to pick the level-three sub-list.
        if (options3Items != null && options3Items.size() > 0) {
            currentItems[2] = wheelOptions3.getCurrentItem() > (options3Items.get(currentItems[0]).get(currentItems[1]).size() - 1) ? 0 : wheelOptions3.getCurrentItem();
        } else {
            currentItems[2] = wheelOptions3.getCurrentItem();
        }
        return currentItems;
    }

    /**
     * 返回当前容器的视图View
     */
    public View getView() {
        return view;
    }

    public void setCurved(boolean curved) {
        wheelOptions1.i(curved);
        wheelOptions2.i(curved);
        wheelOptions3.i(curved);
    }

    public void setAlphaGradient(boolean alphaGradient) {
        wheelOptions1.setAlphaGradient(alphaGradient);
        wheelOptions2.setAlphaGradient(alphaGradient);
        wheelOptions3.setAlphaGradient(alphaGradient);
    }

    /**
     * 设置默认选中的项
     */
    public void setCurrentItems(int option1, int option2, int option3) {
        // With linkage, the lower wheels first get the adapters that belong to option1 and
        // option2. Without it, only the indices move on the existing adapters.
        if (linkage) {
            applySelection(option1, option2, option3);
        } else {
            wheelOptions1.setCurrentItem(option1);
            wheelOptions2.setCurrentItem(option2);
            wheelOptions3.setCurrentItem(option3);
        }

    }

    /**
     * 是否循环滚动
     */

    public void setCyclic(boolean cyclic) {
        wheelOptions1.setCyclic(cyclic);
        wheelOptions2.setCyclic(cyclic);
        wheelOptions3.setCyclic(cyclic);
    }

    public void setCyclicPerWheel(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheelOptions1.setCyclic(cyclic1);
        wheelOptions2.setCyclic(cyclic2);
        wheelOptions3.setCyclic(cyclic3);
    }

    /**
     * 联动标记
     */
    public void setLinkage(boolean linkage) {
        this.linkage = linkage;
    }

    // Each wheel gets its own list, and wheel one starts at 0. A null second or third list keeps
    // that wheel's old adapter and hides the wheel. These lists are not stored, so getCurrentItems
    // clamps only against linkage data already held.
    public void setNonLinkageItems(List<T> option1Items, List<T> option2Items, List<T> option3Items) {
        wheelOptions1.setAdapter(new ArrayWheelAdapter<T>(option1Items));
        wheelOptions1.setCurrentItem(0);
        if (option2Items != null) {
            wheelOptions2.setAdapter(new ArrayWheelAdapter<T>(option2Items));
        }
        wheelOptions2.setCurrentItem(wheelOptions2.getCurrentItem());
        if (option3Items != null) {
            wheelOptions3.setAdapter(new ArrayWheelAdapter<T>(option3Items));
        }
        wheelOptions3.setCurrentItem(wheelOptions3.getCurrentItem());
        wheelOptions1.setIsOptions(true);
        wheelOptions2.setIsOptions(true);
        wheelOptions3.setIsOptions(true);

        // Each forwarder reports its own new index together with the other wheels' current ones.
        // For example, moving wheel two to 3 while the others sit at 0 and 1 reports (0, 3, 1).
        if (optionsSelectListener != null) {
            wheelOptions1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    optionsSelectListener.onOptionsSelectChanged(
                            index,
                            wheelOptions2.getCurrentItem(),
                            wheelOptions3.getCurrentItem()
                    );
                }
            });
        }

        if (option2Items == null) {
            wheelOptions2.setVisibility(View.GONE);
        } else {
            wheelOptions2.setVisibility(View.VISIBLE);
            if (optionsSelectListener != null) {
                wheelOptions2.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        optionsSelectListener.onOptionsSelectChanged(
                                wheelOptions1.getCurrentItem(),
                                index,
                                wheelOptions3.getCurrentItem()
                        );
                    }
                });
            }
        }

        if (option3Items == null) {
            wheelOptions3.setVisibility(View.GONE);
        } else {
            wheelOptions3.setVisibility(View.VISIBLE);
            if (optionsSelectListener != null) {
                wheelOptions3.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        optionsSelectListener.onOptionsSelectChanged(
                                wheelOptions1.getCurrentItem(),
                                wheelOptions2.getCurrentItem(),
                                index
                        );

                    }
                });
            }
        }
    }

    public void setOptionsSelectListener(OptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    /**
     * 设置可见条目数
     */
    public void setItemsVisibleCount(int count) {
        wheelOptions1.setItemsVisibleCount(count);
        wheelOptions2.setItemsVisibleCount(count);
        wheelOptions3.setItemsVisibleCount(count);
    }

    /**
     * 联动情况下
     */
    public void setLinkageItems(List<T> option1Items, List<List<T>> option2Items, List<List<List<T>>> option3Items) {
        // The listeners built below read these fields at event time, so a later call replaces what
        // they use.
        this.options1Items = option1Items;
        this.options2Items = option2Items;
        this.options3Items = option3Items;

        wheelOptions1.setAdapter(new ArrayWheelAdapter<T>(option1Items));// 设置显示数据-level 1
        wheelOptions1.setCurrentItem(0);// 初始化时显示的数据

        // The starting lower wheels use the sub-lists at index 0, so those outer lists must be
        // non-empty; otherwise get(0) throws.
        if (options2Items != null) {
            wheelOptions2.setAdapter(new ArrayWheelAdapter<T>(options2Items.get(0)));
        }
        wheelOptions2.setCurrentItem(wheelOptions2.getCurrentItem());
        if (options3Items != null) {
            wheelOptions3.setAdapter(new ArrayWheelAdapter<T>(options3Items.get(0).get(0)));
        }
        wheelOptions3.setCurrentItem(wheelOptions3.getCurrentItem());

        wheelOptions1.setIsOptions(true);
        wheelOptions2.setIsOptions(true);
        wheelOptions3.setIsOptions(true);

        if (options2Items == null) {
            wheelOptions2.setVisibility(View.GONE);
        } else {
            wheelOptions2.setVisibility(View.VISIBLE);
        }
        if (options3Items == null) {
            wheelOptions3.setVisibility(View.GONE);
        } else {
            wheelOptions3.setVisibility(View.VISIBLE);
        }
        // With no level-two data, it reports (wheel one, 0, 0). Otherwise it picks a level-two
        // index, swaps in the sub-list for the new level-one index, and then either hands off to
        // the level-two listener or, when there is no level-three data, reports itself.
        wheelListener_option1 = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int opt2Select = 0;

                if (options2Items == null) {
                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelectChanged(
                                wheelOptions1.getCurrentItem(),
                                opt2Select,
                                0
                        );
                    }
                } else {

                    // Keeps wheel two's position but no further than the new list's last entry;
                    // for example, wheel two at 4 with a new sub-list of 3 entries gives 2. Under
                    // resetOnChange it stays 0.
                    if (!resetOnChange) {
                        opt2Select = wheelOptions2.getCurrentItem();
                        if (opt2Select >= options2Items.get(index).size() - 1) {
                            opt2Select = options2Items.get(index).size() - 1;
                        }
                    }


                    wheelOptions2.setAdapter(new ArrayWheelAdapter<>(options2Items.get(index)));
                    wheelOptions2.setCurrentItem(opt2Select);

                    if (options3Items != null) {
                        // A direct call rather than a wheel event: it rebuilds wheel three for the
                        // new pair and makes the single report for this move.
                        wheelListener_option2.onItemSelected(opt2Select);
                    } else {
                        if (optionsSelectListener != null) {
                            optionsSelectListener.onOptionsSelectChanged(
                                    index,
                                    opt2Select,
                                    0
                            );
                        }
                    }
                }


            }
        };

        // With level-three data, it clamps the level-one and level-two indices to the last entries
        // of their lists, picks the level-three index, rebuilds wheel three and reports the
        // triple. Without that data, it reports (wheel one, index, 0).
        wheelListener_option2 = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (options3Items != null) {
                    int opt3Select;
                    int opt1Select;
                    opt1Select = wheelOptions1.getCurrentItem();
                    if (opt1Select >= options3Items.size() - 1) {
                        opt1Select = options3Items.size() - 1;
                    }
                    if (index >= options2Items.get(opt1Select).size() - 1) {
                        index = options2Items.get(opt1Select).size() - 1;
                    }
                    if (!resetOnChange) {
                        opt3Select = wheelOptions3.getCurrentItem();
                        // For example, wheel three at 5 with a sub-list of 4 entries gives 3.
                        if (opt3Select >= options3Items.get(opt1Select).get(index).size() - 1) {
                            opt3Select = options3Items.get(opt1Select).get(index).size() - 1;
                        }
                    } else {
                        opt3Select = 0;
                    }
                    wheelOptions3.setAdapter(new ArrayWheelAdapter<>(options3Items.get(wheelOptions1.getCurrentItem()).get(index)));
                    wheelOptions3.setCurrentItem(opt3Select);

                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelectChanged(wheelOptions1.getCurrentItem(), index, opt3Select);
                    }
                } else {
                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelectChanged(wheelOptions1.getCurrentItem(), index, 0);
                    }
                }


            }
        };


        // 添加联动监听
        if (option1Items != null) {
            // Listeners go only on levels that have data, and only if linkage is true at this
            // moment. A later setLinkage call neither adds nor removes them.
            if (linkage) {
                wheelOptions1.setOnItemSelectedListener(wheelListener_option1);
            }
        }
        if (option2Items != null) {
            if (linkage) {
                wheelOptions2.setOnItemSelectedListener(wheelListener_option2);
            }
        }
        if (option3Items != null) {
            if (linkage) {
                // Level three has nothing below it, so its listener only forwards the triple.
                if (optionsSelectListener != null) {
                    wheelOptions3.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int index) {
                            optionsSelectListener.onOptionsSelectChanged(
                                    wheelOptions1.getCurrentItem(),
                                    wheelOptions2.getCurrentItem(),
                                    index
                            );

                        }
                    });
                }
            }
        }
    }


}
