/*
 * Wires fixed sets of view ids to click listeners. Each listener passes the captured activity and
 * a target class, and sometimes one key and value, to NV.startActivity. Every id is looked up in p
 * when p is given and otherwise in the activity. An id that is absent from that hierarchy is
 * skipped, so one method can serve any layout that holds only some of the entries. After wiring,
 * init_default hides a subset of the same entries whenever BloodApp does not report a Chinese
 * language. There is no shared state and no required order among the three groups: default,
 * measure and title.
 */
package app.shortcut;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.HealthPlanActivity;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainBTVActivity;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainExericeActivity;
import comm.cchong.HealthPlan.listen.ListenTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainBlindMoveActivity;
import comm.cchong.HealthPlan.vision.VisionTrainCloseTwoEyeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;
import comm.cchong.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainTwoObjectActivity;
import comm.cchong.HealthPlan.vision.VisionTrainUpDownBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainZayanActivity;
import comm.cchong.HealthPlan.workout.FastExeActivity;
import comm.cchong.HealthPlan.workout.NeckExeActivity;
import comm.cchong.HealthPlan.workout.SixPackExeActivity;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.Measure.BodyWaveActivity;
import comm.cchong.Measure.heartrate.HeartRateMeasureActivity;
import comm.cchong.Measure.listening.ListenMeasureActivity;
import comm.cchong.Measure.vision.VisionMeasureActivity;
import comm.cchong.massage.MassageLevelActivity;

/**
 * The class holds no fields. Calling a method twice on the same views just replaces each view's
 * previous click listener.
 */
public class ShortcutBinder {

	/**
	 * 为 activity 中的控件设置点击事件
	 */
	public static void init_default(final FragmentActivity activity) {
		// Passing a null p makes every lookup below search the activity's own view hierarchy.
		init_default(activity, null);
	}

	public static void init_measure(final FragmentActivity activity) {
		// Same delegation as above, with null p, for the measure entries.
		init_measure(activity, null);
	}

	public static void init_title(final FragmentActivity activity) {
		// Same delegation as above, with null p, for the single title entry.
		init_title(activity, null);
	}

	/**
	 * 为控件设置点击事件；p 不为空时在 p 中查找控件，否则在 activity 中查找
	 */
	public static void init_default(final FragmentActivity activity, View p) {
		// A null activity returns before any lookup. The activity is final because every anonymous
		// listener below captures it and uses it later, at click time.
		if (activity == null) {
			return;
		}

		// Every block in this method follows the same pattern. It looks the id up in p if p is
		// given, else in the activity, and it attaches a listener only when findViewById returned
		// a view. An id missing from the layout is therefore skipped, not an error.
		View random_move = null;
		if (p != null) {
			random_move = p.findViewById(R.id.random_move);
		} else {
			random_move = activity.findViewById(R.id.random_move);
		}
		if (random_move != null) {
			// The clicked view v is ignored. Only the captured activity and the fixed target class
			// are passed on.
			random_move.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					NV.startActivity(activity, VisionTrainRandomBallActivity.class);
				}
			});
		}

		View up_down = null;
		if (p != null) {
			up_down = p.findViewById(R.id.up_down);
		} else {
			up_down = activity.findViewById(R.id.up_down);
		}
		if (up_down != null) {
			up_down.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					NV.startActivity(activity, VisionTrainUpDownBallActivity.class);
				}
			});
		}

		View left_right = null;
		if (p != null) {
			left_right = p.findViewById(R.id.left_right);
		} else {
			left_right = activity.findViewById(R.id.left_right);
		}
		if (left_right != null) {
			left_right.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					NV.startActivity(activity, VisionTrainLeftRightBallActivity.class);
				}
			});
		}

		View two_object = null;
		if (p != null) {
			two_object = p.findViewById(R.id.two_object);
		} else {
			two_object = activity.findViewById(R.id.two_object);
		}
		if (two_object != null) {
			two_object.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					NV.startActivity(activity, VisionTrainTwoObjectActivity.class);
				}
			});
		}

		View circle_focus = null;
		if (p != null) {
			circle_focus = p.findViewById(R.id.circle_focus);
		} else {
			circle_focus = activity.findViewById(R.id.circle_focus);
		}
		if (circle_focus != null) {
			circle_focus.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					NV.startActivity(activity, VisionTrainFocusActivity.class);
				}
			});
		}

		View blind_move = null;
		if (p != null) {
			blind_move = p.findViewById(R.id.blind_move);
		} else {
			blind_move = activity.findViewById(R.id.blind_move);
		}
		if (blind_move != null) {
			blind_move.setOnClickListener(new OnClickListener() {

				// The @Override annotations on some listeners change nothing about their behaviour
				// compared with the blocks that lack them.
				@Override
				public void onClick(View v) {
					NV.startActivity(activity, VisionTrainBlindMoveActivity.class);
				}
			});
		}

		View zayan = null;
		if (p != null) {
			zayan = p.findViewById(R.id.zayan);
		} else {
			zayan = activity.findViewById(R.id.zayan);
		}
		if (zayan != null) {
			zayan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NV.startActivity(activity, VisionTrainZayanActivity.class);
				}
			});
		}

		View close_two_eye = null;
		if (p != null) {
			close_two_eye = p.findViewById(R.id.close_two_eye);
		} else {
			close_two_eye = activity.findViewById(R.id.close_two_eye);
		}
		if (close_two_eye != null) {
			close_two_eye.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NV.startActivity(activity, VisionTrainCloseTwoEyeActivity.class);
				}
			});
		}

		View yanbaojiancao = null;
		if (p != null) {
			yanbaojiancao = p.findViewById(R.id.yanbaojiancao);
		} else {
			yanbaojiancao = activity.findViewById(R.id.yanbaojiancao);
		}
		if (yanbaojiancao != null) {
			yanbaojiancao.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					NV.startActivity(activity, VisionTrainExericeActivity.class);
				}
			});
		}

		View nieerlangView = null;
		if (p != null) {
			nieerlangView = p.findViewById(R.id.nieerlang);
		} else {
			nieerlangView = activity.findViewById(R.id.nieerlang);
		}
		if (nieerlangView != null) {
			nieerlangView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// This block and the four that follow all target ListenTrainExericeActivity
					// and differ only in the "step" value: nieerlang 1, nieerping 2, songerlang 3,
					// ningertuo 4, laerlang 5.
					NV.startActivity(activity, ListenTrainExericeActivity.class, "step", 1);
				}
			});
		}
		View nieerpingView = null;
		if (p != null) {
			nieerpingView = p.findViewById(R.id.nieerping);
		} else {
			nieerpingView = activity.findViewById(R.id.nieerping);
		}
		if (nieerpingView != null) {
			nieerpingView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Same target as above, with "step" set to 2.
					NV.startActivity(activity, ListenTrainExericeActivity.class, "step", 2);
				}
			});
		}
		View songerlangView = null;
		if (p != null) {
			songerlangView = p.findViewById(R.id.songerlang);
		} else {
			songerlangView = activity.findViewById(R.id.songerlang);
		}
		if (songerlangView != null) {
			songerlangView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Same target as above, with "step" set to 3.
					NV.startActivity(activity, ListenTrainExericeActivity.class, "step", 3);
				}
			});
		}
		View ningertuoView = null;
		if (p != null) {
			ningertuoView = p.findViewById(R.id.ningertuo);
		} else {
			ningertuoView = activity.findViewById(R.id.ningertuo);
		}
		if (ningertuoView != null) {
			ningertuoView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Same target as above, with "step" set to 4.
					NV.startActivity(activity, ListenTrainExericeActivity.class, "step", 4);
				}
			});
		}
		View laerlangView = null;
		if (p != null) {
			laerlangView = p.findViewById(R.id.laerlang);
		} else {
			laerlangView = activity.findViewById(R.id.laerlang);
		}
		if (laerlangView != null) {
			laerlangView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Same target as above, with "step" set to 5, the last of the five step
					// entries.
					NV.startActivity(activity, ListenTrainExericeActivity.class, "step", 5);
				}
			});
		}

		View weight_plan_hiit = null;
		if (p != null) {
			weight_plan_hiit = p.findViewById(R.id.weight_plan_hiit);
		} else {
			weight_plan_hiit = activity.findViewById(R.id.weight_plan_hiit);
		}
		if (weight_plan_hiit != null) {
			weight_plan_hiit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The four weight_plan entries share WorkoutLevelActivity under the key "z4".
					// They are told apart only by the constant passed: HIIT here, then ABS, ASS
					// and LEG.
					NV.startActivity(activity, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT);
				}
			});
		}
		View weight_plan_abs = null;
		if (p != null) {
			weight_plan_abs = p.findViewById(R.id.weight_plan_abs);
		} else {
			weight_plan_abs = activity.findViewById(R.id.weight_plan_abs);
		}
		if (weight_plan_abs != null) {
			weight_plan_abs.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Same target and key as above, with LEVEL_TYPE_ABS.
					NV.startActivity(activity, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ABS);
				}
			});
		}
		View weight_plan_ass = null;
		if (p != null) {
			weight_plan_ass = p.findViewById(R.id.weight_plan_ass);
		} else {
			weight_plan_ass = activity.findViewById(R.id.weight_plan_ass);
		}
		if (weight_plan_ass != null) {
			weight_plan_ass.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Same target and key as above, with LEVEL_TYPE_ASS.
					NV.startActivity(activity, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ASS);
				}
			});
		}
		View weight_plan_leg = null;
		if (p != null) {
			weight_plan_leg = p.findViewById(R.id.weight_plan_leg);
		} else {
			weight_plan_leg = activity.findViewById(R.id.weight_plan_leg);
		}
		if (weight_plan_leg != null) {
			weight_plan_leg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Same target and key as above, with LEVEL_TYPE_LEG.
					NV.startActivity(activity, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_LEG);
				}
			});
		}

		View workout_fast = null;
		if (p != null) {
			workout_fast = p.findViewById(R.id.workout_fast);
		} else {
			workout_fast = activity.findViewById(R.id.workout_fast);
		}
		if (workout_fast != null) {
			workout_fast.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// workout_fast and workout_abs each go to their own activity with no extra,
					// unlike the weight_plan entries above.
					NV.startActivity(activity, FastExeActivity.class);
				}
			});
		}
		View workout_abs = null;
		if (p != null) {
			workout_abs = p.findViewById(R.id.workout_abs);
		} else {
			workout_abs = activity.findViewById(R.id.workout_abs);
		}
		if (workout_abs != null) {
			workout_abs.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					NV.startActivity(activity, SixPackExeActivity.class);
				}
			});
		}
		View kuaisujianfeiView = null;
		if (p != null) {
			kuaisujianfeiView = p.findViewById(R.id.kuaisujianfei);
		} else {
			kuaisujianfeiView = activity.findViewById(R.id.kuaisujianfei);
		}
		if (kuaisujianfeiView != null) {
			kuaisujianfeiView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// kuaisujianfei passes no extra to LoseWeightTrainExericeActivity.
					NV.startActivity(activity, LoseWeightTrainExericeActivity.class);
				}
			});
		}

		View jiangyacao = null;
		if (p != null) {
			jiangyacao = p.findViewById(R.id.jiangyacao);
		} else {
			jiangyacao = activity.findViewById(R.id.jiangyacao);
		}
		if (jiangyacao != null) {
			jiangyacao.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// jiangyacao is wired here in every language, but it is one of the entries
					// hidden further down when the language is not Chinese.
					NV.startActivity(activity, BloodPressTrainExericeActivity.class);
				}
			});
		}

		View btv_workout = null;
		if (p != null) {
			btv_workout = p.findViewById(R.id.btv_workout);
		} else {
			btv_workout = activity.findViewById(R.id.btv_workout);
		}
		if (btv_workout != null) {
			btv_workout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// btv_workout is also in the hidden set below, so outside Chinese this
					// listener stays attached to a view that is GONE.
					NV.startActivity(activity, BloodPressTrainBTVActivity.class);
				}
			});
		}

		View neck_workout = null;
		if (p != null) {
			neck_workout = p.findViewById(R.id.neck_workout);
		} else {
			neck_workout = activity.findViewById(R.id.neck_workout);
		}
		if (neck_workout != null) {
			neck_workout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// neck_workout passes no extra.
					NV.startActivity(activity, NeckExeActivity.class);
				}
			});
		}
		View massageView = null;
		if (p != null) {
			// The local name differs from the id. The lookup uses workout_tuina, so a change to
			// the layout id must be made here, not to the variable name.
			massageView = p.findViewById(R.id.workout_tuina);
		} else {
			massageView = activity.findViewById(R.id.workout_tuina);
		}
		if (massageView != null) {
			massageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					NV.startActivity(activity, MassageLevelActivity.class);
				}
			});
		}

		// 非中文语言时隐藏以下入口
		if (!BloodApp.getInstance().isLanguageCN()) {
			// Hiding runs after all wiring, so hidden views keep their listeners but take no
			// layout space. The language check is made fresh on each call. Nothing in this class
			// sets these views back to VISIBLE, so a later call that finds Chinese does not
			// restore them.
			View jiangyacaoHide = null;
			if (p != null) {
				jiangyacaoHide = p.findViewById(R.id.jiangyacao);
			} else {
				jiangyacaoHide = activity.findViewById(R.id.jiangyacao);
			}
			if (jiangyacaoHide != null) {
				// GONE, rather than INVISIBLE, lets the surrounding layout close the gap left by
				// the entry.
				jiangyacaoHide.setVisibility(View.GONE);
			}
			// Each hiding block repeats its own lookup in the same hierarchy as the wiring above,
			// so it finds the same view or null again.
			View yanbaojiancaoHide = null;
			if (p != null) {
				yanbaojiancaoHide = p.findViewById(R.id.yanbaojiancao);
			} else {
				yanbaojiancaoHide = activity.findViewById(R.id.yanbaojiancao);
			}
			if (yanbaojiancaoHide != null) {
				yanbaojiancaoHide.setVisibility(View.GONE);
			}
			// The five step entries are all hidden together, so in any other language this method
			// leaves no ListenTrainExericeActivity entry visible.
			View nieerlangHide = null;
			if (p != null) {
				nieerlangHide = p.findViewById(R.id.nieerlang);
			} else {
				nieerlangHide = activity.findViewById(R.id.nieerlang);
			}
			if (nieerlangHide != null) {
				nieerlangHide.setVisibility(View.GONE);
			}

			// Second of the five step entries to be hidden.
			View nieerpingHide = null;
			if (p != null) {
				nieerpingHide = p.findViewById(R.id.nieerping);
			} else {
				nieerpingHide = activity.findViewById(R.id.nieerping);
			}
			if (nieerpingHide != null) {
				nieerpingHide.setVisibility(View.GONE);
			}
			View songerlangHide = null;
			if (p != null) {
				songerlangHide = p.findViewById(R.id.songerlang);
			} else {
				songerlangHide = activity.findViewById(R.id.songerlang);
			}
			if (songerlangHide != null) {
				songerlangHide.setVisibility(View.GONE);
			}
			// Fourth step entry. Like the others, it is hidden only if the lookup found it.
			View ningertuoHide = null;
			if (p != null) {
				ningertuoHide = p.findViewById(R.id.ningertuo);
			} else {
				ningertuoHide = activity.findViewById(R.id.ningertuo);
			}
			if (ningertuoHide != null) {
				ningertuoHide.setVisibility(View.GONE);
			}
			View laerlangHide = null;
			if (p != null) {
				laerlangHide = p.findViewById(R.id.laerlang);
			} else {
				laerlangHide = activity.findViewById(R.id.laerlang);
			}
			if (laerlangHide != null) {
				laerlangHide.setVisibility(View.GONE);
			}

			// btv_workout is the last of the eight hidden ids: jiangyacao, yanbaojiancao, the five
			// step entries, and btv_workout.
			View btv_workoutHide = null;
			if (p != null) {
				btv_workoutHide = p.findViewById(R.id.btv_workout);
			} else {
				btv_workoutHide = activity.findViewById(R.id.btv_workout);
			}
			if (btv_workoutHide != null) {
				btv_workoutHide.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Uses the same lookup-or-skip pattern for four measure entries, with no extras and no
	 * language-based hiding.
	 */
	public static void init_measure(final FragmentActivity activity, View p) {
		if (activity == null) {
			return;
		}

		View measure_fast = null;
		if (p != null) {
			measure_fast = p.findViewById(R.id.measure_fast);
		} else {
			measure_fast = activity.findViewById(R.id.measure_fast);
		}
		if (measure_fast != null) {
			measure_fast.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// measure_fast passes no extra.
					NV.startActivity(activity, BodyWaveActivity.class);
				}
			});
		}

		View measure_eyes = null;
		if (p != null) {
			measure_eyes = p.findViewById(R.id.measure_eyes);
		} else {
			measure_eyes = activity.findViewById(R.id.measure_eyes);
		}
		if (measure_eyes != null) {
			measure_eyes.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// measure_eyes passes no extra.
					NV.startActivity(activity, VisionMeasureActivity.class);
				}
			});
		}

		View measure_tingli = null;
		if (p != null) {
			measure_tingli = p.findViewById(R.id.measure_tingli);
		} else {
			measure_tingli = activity.findViewById(R.id.measure_tingli);
		}
		if (measure_tingli != null) {
			measure_tingli.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// measure_tingli passes no extra.
					NV.startActivity(activity, ListenMeasureActivity.class);
				}
			});
		}

		View measure_list_heart_rate = null;
		if (p != null) {
			measure_list_heart_rate = p.findViewById(R.id.measure_list_heart_rate);
		} else {
			measure_list_heart_rate = activity.findViewById(R.id.measure_list_heart_rate);
		}
		if (measure_list_heart_rate != null) {
			measure_list_heart_rate.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Heart rate entry, the last of the four measure entries; it passes no extra.
					NV.startActivity(activity, HeartRateMeasureActivity.class);
				}
			});
		}

	}

	/**
	 * Wires one entry only. The id is spelled workout_tilte, and the lookup must match the layout
	 * id exactly; workout_title is only the local name.
	 */
	public static void init_title(final FragmentActivity activity, View p) {
		if (activity == null) {
			return;
		}
		View workout_title = null;
		if (p != null) {
			workout_title = p.findViewById(R.id.workout_tilte);
		} else {
			workout_title = activity.findViewById(R.id.workout_tilte);
		}
		if (workout_title != null) {
			workout_title.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The title click passes no extra.
					NV.startActivity(activity, HealthPlanActivity.class);
				}
			});
		}

	}

}
