/*
 * Shows the groups the user has added (online status 2) in a draggable list, ordered by the sort
 * key stored in StickerManager. Each data update rereads all stickers and rebuilds the id list and
 * the selected groups from the key. It then hands both lists to a new MyStickerAdapter, which
 * edits them in place when a group is deleted. If a deletion happened, destroying the view asks
 * the manager to refresh its bar.
 */
package com.miribex.sticker.online;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.miribex.sticker.StickerManager;
import com.miribex.sticker.list.DragListView;
import com.miribex.sticker.list.GroupRes;

import res.LayoutIds;
import res.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerOrderFragment extends Fragment {
    private Context context = null;
    private List groups;
    private DragListView listView;
    private MyStickerAdapter adapter = null;
    private List<GroupRes> selectedGroups = new ArrayList<>();
    private List<String> orderedIds = new ArrayList<>();

    /**
     * Parses the ";id1;id2;" form by dropping the first and last character, e.g. ";a;b;" gives [a,
     * b] and ";a;" gives [a]. If the key is missing or shorter than two characters, both lists
     * stay empty and no group is listed.
     */
    public void loadOrder() {
        orderedIds.clear();
        selectedGroups.clear();
        String sortkey = StickerManager.getInstance(getContext()).getSortKey();
        if (sortkey != null && !sortkey.isEmpty() && sortkey.length() >= 2) {
            sortkey = sortkey.substring(1, sortkey.length() - 1);
            if(sortkey.contains(";")) {
                String separator = ";";
                for (String str : sortkey.split(separator)) {
                    orderedIds.add(str);
                }
            } else {
                orderedIds.add(sortkey);
            }

            for (int i = 0; i < groups.size(); i++) {
                GroupRes groupRes = (GroupRes) groups.get(i);
                if (groupRes.getOnline_status() == 2) {
                    selectedGroups.add(groupRes);
                }
            }

            // Reorders only when the counts match. Each id in turn pulls its matching group from
            // the unsorted tail into slot i, e.g. ids [b, a] turn groups [a, b] into [b, a].
            // Otherwise the groups keep the order they had in groups.
            if(selectedGroups.size() == orderedIds.size()) {
                for (int i = 0; i < orderedIds.size(); i++) {
                    for (int j = i; j < selectedGroups.size(); j++) {
                        if (orderedIds.get(i).equals(selectedGroups.get(j).getUniqid())) {
                            Collections.swap(selectedGroups, i, j);
                        }
                    }
                }
            }
        }
    }

    Observer groupObserver = new Observer() {
        @Override
        public void onChanged(Object data) {
            onGroupsUpdated((StickerManager.StickerData)data);
        }

        public void onGroupsUpdated(StickerManager.StickerData data) {
            groups = StickerManager.getInstance(context).getAllStickers();
            loadOrder();
            // The adapter keeps these same list objects, and loadOrder clears and refills them in
            // place on every update.
            adapter = new MyStickerAdapter(context, selectedGroups, orderedIds);
            listView.setAdapter(adapter);
        }
    };

    public void initData() {
        StickerManager.getInstance(context).observeData(this, groupObserver);
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Kept from onAttach because onCreateView registers the observer with it.
        this.context = c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstaState) {
        View view = inflater.inflate(LayoutIds.fragmentStickerOrder, parent, false);
        listView = (DragListView) view.findViewById(ViewIds.stickerList);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a confirmed deletion in the adapter triggers the refresh. Errors while removing the
        // observer are ignored.
        if(adapter != null && adapter.isDeleted()) {
            StickerManager.getInstance(getContext()).refreshBar();
        }
        try {
            StickerManager.getInstance(context).removeDataObserver(this);
        } catch (Exception e) {}
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
