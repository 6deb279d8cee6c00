/*
 * Supplies cells for a list of image items. Each cell loads its image file with Glide. In
 * multi-select mode a tap toggles that item's selection, up to maxCount. Selections are kept in an
 * insertion-ordered map of id to path, so ids and paths come back in the order they were tapped.
 * Each cell view stores a ViewHolder as its tag and reuses it. The holder's position is refreshed
 * on every bind, so a click acts on the item the cell currently shows. The selection listener is
 * told the limit and the new count after each toggle.
 */
package app.api;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImagePickerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ImageItem> items;
    /**
     * Both getSelectedIds and getSelectedPaths walk this map in the same order, so index i in one
     * array matches index i in the other.
     */
    private LinkedHashMap< Long, String > selected;
    private LayoutInflater inflater;
    /**
     * This defaults to 0 until setMaxCount is called. With 0, the first tap on an unselected cell
     * already meets the limit (0 >= 0) and only shows the toast.
     */
    private int maxCount;

    private boolean multiSelect;

    public void setSelectionListener(OnSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private OnSelectionListener selectionListener;

    public ImagePickerAdapter(Context context, ArrayList<ImageItem> items) {
        this.context     = context;
        this.inflater    = LayoutInflater.from(context);
        this.items       = items;
        this.selected    = new LinkedHashMap< Long, String >();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ImageItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. Selection is keyed by ImageItem.getId instead.
        return 0;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * The result follows selection order: tapping items with ids 7 and then 3 returns [7, 3].
     */
    public long[] getSelectedIds() {
        long[] results = new long[selected.size()];
        int i = 0;
        for (Map.Entry<Long, String> entry : selected.entrySet()) {
            results[i] = entry.getKey();
            ++i;
        }
        return results;
    }

    public String[] getSelectedPaths() {
        String[] results = new String[selected.size()];
        int i = 0;
        for (Map.Entry<Long, String> entry : selected.entrySet()) {
            results[i] = entry.getValue();
            ++i;
        }
        return results;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(ResourceHelper.getLayoutId(context, "eskyfun_view_item_image_picker"), null);
        }

        final ImageItem item = items.get(position);

        // A recycled convertView keeps its ViewHolder, so findViewById runs only once per view.
        final ViewHolder viewHolder = getHolder(convertView, position);

        Glide.with(context)
                .load(new File(item.getPath()))
                .centerCrop()
                .placeholder(ResourceHelper.getDrawableId(context, "eskyfun_ic_img_picker_default_bg"))
                .into(viewHolder.imageView);

        if (multiSelect) {
            // The check mark is restored from the item's own flag because a recycled view may
            // still show the previous item's state.
            viewHolder.checkBox.setSelected(item.isSelected());
            convertView.setOnClickListener(new BaseClickListener() {
                @Override
                public void onViewClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();

                    // The limit only blocks adding. For example, with maxCount 3 and three items
                    // selected, tapping a selected cell still removes it.
                    if (selected.size() >= maxCount && !holder.checkBox.isSelected()) {
                        Toast.makeText(context, context.getString(ResourceHelper.getStringId(context, "eskyfun_img_picker_max_pick_count"), maxCount), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The position is read from the holder at click time, so it matches the item
                    // bound most recently.
                    ImageItem item = getItemAt(holder.position);

                    // The check mark's state decides between removing and adding. The item flag
                    // and the check mark are then both flipped so they stay in step.
                    if (holder.checkBox.isSelected()) {
                        selected.remove(item.getId());
                    } else {
                        selected.put(item.getId(), item.getPath());
                    }
                    item.setSelected(!item.isSelected());
                    holder.checkBox.setSelected(!holder.checkBox.isSelected());

                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(maxCount, getSelectedCount());
                    }
                }
            });
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    private ViewHolder getHolder(View convertView, int position) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView, position);
            convertView.setTag(viewHolder);
        }

        // This is reassigned on every bind because the holder can come from a view that showed a
        // different row.
        viewHolder.position = position;

        return viewHolder;
    }

    class ViewHolder {
        private ImageView imageView;
        private ImageView checkBox;
        private int position;

        public ViewHolder(View view, int pos) {
            imageView = view.findViewById(ResourceHelper.getViewId(context, "imageView"));
            checkBox = view.findViewById(ResourceHelper.getViewId(context, "selectCheckBox"));
            position = pos;
        }
    }

    /**
     * This receives the cap and the selection count after each toggle.
     */
    public interface OnSelectionListener {
        public void onSelectionChanged(int maxCount, int newCount);
    }
}
