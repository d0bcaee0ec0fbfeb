/*
 * Builds a BroadcastReceiver and IntentFilter from the methods of a responder object that carry a
 * BroadcastResponder annotation. buildReceiverFilter pairs each annotated method with its action
 * list and adds every non-empty action to the filter. The receiver then calls, for each incoming
 * broadcast, every method whose list holds that action, passing the Context and Intent.
 * Registering the returned pair is left to the caller.
 */
package comm.cchong.G7Annotation.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;

import comm.cchong.G7Annotation.Annotation.BroadcastResponder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BroadcastUtils {
	/**
	 * Holds the responder and the method/action pairs it dispatches to; it does nothing if either
	 * is null.
	 */
	public static class CYBroadcastReceiver extends BroadcastReceiver
	{
		public Object mResponder;
		public ArrayList<Pair<Method, String[]>> mMethodActionsPair;
		public CYBroadcastReceiver(Object responder, ArrayList<Pair<Method, String[]>> pairs) {
			mMethodActionsPair = pairs;
			mResponder = responder;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mMethodActionsPair == null || mResponder == null) {
				return;
			}
			String incomingAction = intent.getAction();
			for (Pair<Method, String[]> pair : mMethodActionsPair) {
				String[] actions = pair.second;
				// A method that lists the same action twice is called once because of the break,
				// but separate methods sharing an action are each called.
				for (String action : actions) {
					if (incomingAction.equals(action)) {
						try {
							// Allows private handler methods to be invoked.
							pair.first.setAccessible(true);
							// Handlers must take exactly a Context and an Intent, in that order.
							pair.first.invoke(mResponder, context, intent);
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
		}
	}
	public static Pair<BroadcastReceiver, IntentFilter> buildReceiverFilter(Context context, Object responder) {
		if (context == null || responder == null) {
			return null;
		}
		List<Method> methods =ReflectUtils.getMethods(responder.getClass());
		ArrayList<Pair<Method, String[]>> pairs = new ArrayList<Pair<Method, String[]>>();
		// The receiver is given the list before it is filled and holds the same list object, so
		// the pairs added below are the ones it dispatches to.
		CYBroadcastReceiver receiver = new CYBroadcastReceiver(responder, pairs);
		IntentFilter intentFilter = new IntentFilter();
		for (Method method : methods) {
			BroadcastResponder broadcastResponderAn = method.getAnnotation(BroadcastResponder.class);
			if (broadcastResponderAn != null) {
				String[] actions = broadcastResponderAn.action();
				if (actions != null && actions.length > 0) {
					pairs.add(new Pair<Method, String []>(method, actions));
				}
				for(String action: actions){
					if (!TextUtils.isEmpty(action)) {
						intentFilter.addAction(action);
					}
				}
			}
		}
		// Returns null when no annotated method supplied a non-empty action, so there is nothing
		// to register.
		if (intentFilter.countActions() == 0) {
			return null;
		}
		Pair<BroadcastReceiver, IntentFilter> retPair = new Pair<BroadcastReceiver, IntentFilter>(receiver, intentFilter);
		return retPair;
	}
}
