/*
 * List adapter that shows up to three group memberships, each as a row with the group name, a
 * circle-cropped group photo and a role label. setData must be called before the list draws, and
 * its type string picks the label. "dep" shows an admin or staff badge chosen by the first letter
 * of the role. "subDep" hides the badge and shows the first staff member's username in brackets,
 * and any other value leaves the label empty.
 */
package com.brisator.traffyreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.brisator.traffyreport.DAO.ResultMember;
import com.brisator.traffyreport.R;

import java.util.List;

public class CustomDepartment extends BaseAdapter {

    private List<ResultMember> data = null;
    private String type;

    public void setData(List<ResultMember> data, String ty) {
        this.data = data;
        type = ty;
    }

    @Override
    public int getCount() {
        try {
            // Caps the row count at three, so five members give 3 rows. A null list makes size()
            // throw, and the catch reports 0 rows.
            return Math.min(data.size(),3);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused when one is passed in, so each field below is set again on
        // every call.
        if (view == null) {
            view = inflater.inflate(R.layout.list_customdepartment, parent, false);
        }

        TextView name = (TextView)view.findViewById(com.brisator.traffy_report.R.id.tv_select_name_org);
        ImageView img = (ImageView)view.findViewById(com.brisator.traffy_report.R.id.img_select_org);
        ImageView im = (ImageView)view.findViewById(R.id.im_Department_role);
        TextView itemdata2 = (TextView)view.findViewById(R.id.itemdata2_Department2);
        ResultMember org = data.get(position);
        name.setText(org.getGroup().getName());
        // Cleared first so a recycled row never keeps an earlier position's label, e.g. when the
        // role starts with neither 'a' nor 's'.
        itemdata2.setText("");
        Glide.with(FacebookSdk.getApplicationContext())
                .load(org.getGroup().getPhoto())
                .apply(RequestOptions.circleCropTransform())
                .into(img);
        // equals is called on type, so setData must have been given a non-null type before rows
        // are drawn.
        if ( type.equals("dep")) {
            im.setVisibility(View.VISIBLE);
            // Only the first character of the role is checked, so any role starting with 'a'
            // counts as admin.
            if (org.getRole().charAt(0) == 'a') {
                itemdata2.setText("ผู้ดูแล");
                im.setImageResource(R.drawable.icon_admin_status);
            } else if (org.getRole().charAt(0) == 's') {
                itemdata2.setText("เจ้าหน้าที่");
                im.setImageResource(R.drawable.icon_staff_status);
            }
        }else if(type.equals("subDep")) {
            im.setVisibility(View.GONE);
            try {
                // Throws when the group has no staff list or the list is empty; the catch leaves
                // the label empty.
                itemdata2.setText("(" + org.getGroup().getStaffs().get(0).getUsername() + ")");
            } catch (Throwable e) {
                // group without staff: leave the label empty
            }
        }
        return view;
    }
}
