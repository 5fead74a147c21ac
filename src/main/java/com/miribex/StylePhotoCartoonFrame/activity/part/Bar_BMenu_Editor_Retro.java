/*
 * Builds the retro-effect menu, whose items come from an online request rather than local
 * resources. requestGroupAssets builds a JSON body, encrypts it with an RSA public key, and hands
 * it to RetroResManager as the "data" field. When the manager notifies its observer, a new
 * ItemAdapter is attached to the RecyclerView on the main thread, and the adapter reads counts and
 * items directly from the manager. Tapping a thumbnail updates the selection mark, sets strength
 * to the item's mix, and reports the RetroRes.
 */
package com.miribex.StylePhotoCartoonFrame.activity.part;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.StylePhotoCartoonFrame.view.DotSeekBar;
import com.bumptech.glide.Glide;
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import app.crypto.RsaEncryptor;
import effect.RetroRes;
import effect.RetroResManager;
import res.ResIds;
import res.ResLayouts;

import org.obvivex.sysresource.resource.WBRes;
import org.json.JSONObject;

import util.DensityUtil;

/**
 *编辑菜单-复古菜单项的页面
 */
public class Bar_BMenu_Editor_Retro extends RelativeLayout {
    /**
     * Created inside requestGroupAssets; the adapter reads every count and item from it.
     */
    private RetroResManager resourceLoader;
    RetroListener menuListener;
    private ItemAdapter itemAdapter;
    private RecyclerView itemList;
    private DotSeekBar strengthBar;

    /**
     * -1 means nothing is selected. previousIndex keeps the row whose mark must be cleared when
     * the selection moves.
     */
    private int previousIndex = -1;
    private int selectedIndex = -1;

    public Bar_BMenu_Editor_Retro(Context context) {
        super(context);
        initViews();
        initLayoutWidth();
    }

    public Bar_BMenu_Editor_Retro(Context context, AttributeSet attrs) {
        super(context,attrs);
        initViews();
        initLayoutWidth();
    }

    public void setOnMenuClickListener(RetroListener lis) {
        this.menuListener = lis;
    }


    private void initLayoutWidth() {
        View bar_layout = findViewById(ResIds.retro_bar_layout);
        int width = DensityUtil.getScreenWidth(getContext());
        bar_layout.getLayoutParams().width = width;
    }

    private void requestGroupAssets() {
        try {
            String url = "https://s1.assets.example/Material_library/public/V2/PhotoCartoonFrame/getGroupAssets";

            // The body has "statue" set to 2 and the app's package name, and is encrypted as a
            // whole string.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("statue" , 2);
            jsonObject.put("package" , getContext().getPackageName());

            // The encrypted text, not the raw JSON, is what goes into the request's "data" field.
            String data = RsaEncryptor.encryptWithPublicKey(jsonObject.toString(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\nsRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\nu+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\nPgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\negreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\nktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n7QIDAQAB");
            Map<String, String> itemPairs = new HashMap<String, String>();
            itemPairs.put("data", data);
            resourceLoader = new RetroResManager(getContext());
            // The observer is registered before the request is issued, so a notification during
            // the request still reaches it.
            resourceLoader.addObserver(new Observer() {
                @Override
                public void update(Observable observable, Object o) {

                    // Posting to the main looper means the adapter is set on the UI thread,
                    // whichever thread the manager notifies from.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            itemAdapter = new ItemAdapter();
                            itemList.setAdapter(itemAdapter);
                        }
                    });

                }
            });

            resourceLoader.requestOnlineRes(getContext(), url, itemPairs, 1039228928l, false);
        } catch (Exception e) {
            // Any exception from JSON building, encryption or starting the request is logged, and
            // the list is left without an adapter.
            Log.e("Bar_BMenu_Editor_Retro", "requestGroupAssets failed", e);
        }
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(ResLayouts.bar_bmenu_editor_retro, this, true);

        //复古强度
        strengthBar = (DotSeekBar) findViewById(ResIds.retro_seekbar);
        strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Passes raw integer progress. Programmatic setProgress from selectItem also ends
                // up here.
                if (menuListener != null)
                    menuListener.onStrengthChanged(progress);
            }
        });

        //复古
        itemList = (RecyclerView)findViewById(ResIds.retro_list);
        // A horizontal, non-reversed layout for the item strip.
        LinearLayoutManager templateLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        itemList.setLayoutManager(templateLayoutManager);

        // Runs last, so itemList and its layout manager already exist when the observer sets the
        // adapter.
        requestGroupAssets();
    }



    /**
     * Holds no copy of the data: count, icons and labels come from resourceLoader at bind time.
     */
    public class ItemAdapter extends RecyclerView.Adapter {

        class ItemHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            ImageView selectedMark;
            TextView label;

            public ItemHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView)itemView.findViewById(ResIds.retro_item_icon);
                selectedMark = (ImageView) itemView.findViewById(ResIds.retro_item_selected);
                label = (TextView) itemView.findViewById(ResIds.retro_item_name);

                thumbnail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // NO_POSITION appears when the holder's row has been removed or is pending
                        // layout, so the tap is ignored.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION)
                            return;

                        selectItem(position);
                    }
                });
            }
        }

        public void selectItem(int position){
            // For example, selecting row 3 after row 1 rebinds both rows, which moves the mark.
            // Re-tapping the same row skips the refresh but still reapplies its mix and reports it
            // again.
            previousIndex = selectedIndex;
            selectedIndex = position;
            if (previousIndex != selectedIndex) {
                notifyItemChanged(previousIndex);
                notifyItemChanged(selectedIndex);
            }

            // The cast expects every resource from the manager to be a RetroRes.
            WBRes res = resourceLoader.getRes(position);
            //设置强度
            int mix = ((RetroRes)res).getMix();
            // Moves the bar to the item's default mix, firing onStrengthChanged before
            // onResSelected.
            strengthBar.setProgress(mix);

            menuListener.onResSelected((RetroRes) res);
        }

        @Override
        public int getItemCount() {
            return resourceLoader.getCount();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof  ItemHolder) {
                ItemHolder itemHolder = (ItemHolder) holder;

                WBRes item = resourceLoader.getRes(position);
                if (item instanceof RetroRes) {

                    // Glide loads the icon asynchronously from the path returned by
                    // getIconFileName.
                    Glide.with(getContext())
                            .load(item.getIconFileName())
                            .into(itemHolder.thumbnail);

                    itemHolder.label.setText(item.getShowText());
                }

                // The mark is set on every bind, so a recycled holder does not keep another row's
                // mark.
                if (selectedIndex == position) {
                    itemHolder.selectedMark.setVisibility(View.VISIBLE);
                }
                else {
                    itemHolder.selectedMark.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = Bar_BMenu_Editor_Retro.this.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            int id = ResLayouts.item_retro;
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View photoView = inflater.inflate(id, parent, false);
            return new ItemHolder(photoView);
        }
    }

    /**
     * cFactor is the raw seek bar progress; onResSelected receives the tapped retro resource.
     */
    public interface RetroListener {
        public void onStrengthChanged(int cFactor);

        public void onResSelected(RetroRes res);
    }

    /** Drops the listener when the menu is taken down. */
    public void dispose() {
        // Stops strength reports, which check for null. selectItem calls the listener directly.
        menuListener = null;
    }
}
