/*
 * Supplies the cells for a fixed list of FaceItem entries. Each cell is inflated once from
 * item_face, and its ImageView is kept in a FaceViewHolder stored as the view's tag so the cell
 * can be refilled when it is reused. The image is chosen by whether the item is the delete icon,
 * has an empty character, or is an ordinary face.
 */
package app.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import comm.cchong.BloodAssistant.R;

import java.util.List;

public class FaceAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public List<FaceItem> data;
	public int size = 0;

	public FaceAdapter(Context context, List<FaceItem> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		// The count is taken once here, so later changes to data are not seen by getCount until a
		// new adapter is built; a null list throws at this line.
		size = data.size();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class FaceViewHolder {
		public ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceItem face = data.get(position);
		FaceViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_face, null);
			holder = new FaceViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_iv_face);
			convertView.setTag(holder);
		} else {
			holder = (FaceViewHolder) convertView.getTag();
		}
		// The delete icon is matched by drawable id before the character check, so it shows even
		// though it may carry no character.
		if (face.getId() == R.drawable.face_del_icon) {
			convertView.setBackgroundDrawable(null);
			holder.icon.setImageResource(face.getId());
		} else {
			if (TextUtils.isEmpty(face.getCharacter())) {
				convertView.setBackgroundDrawable(null);
				holder.icon.setImageDrawable(null);
			} else {
				// Only in this branch is the FaceItem stored as the icon's tag.
				holder.icon.setTag(face);
				holder.icon.setImageResource(face.getId());
			}
		}
		return convertView;
	}
}
