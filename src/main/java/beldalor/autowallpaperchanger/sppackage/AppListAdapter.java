/*
 * Shows a list of AdApp entries in a RecyclerView, each as an icon and a name, and opens an
 * entry's link when its row is tapped. onCreateViewHolder picks one of two item layouts by
 * layoutType, AppViewHolder finds the views and wires the tap, and onBindViewHolder fills in the
 * name and loads the icon with Glide. All three read the same apps list held by the adapter.
 */
package beldalor.autowallpaperchanger.sppackage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import model.AdApp;
import beldalor.autowallpaperchanger.R;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    Context context;
    LayoutInflater inflater;
    List<AdApp> apps = new ArrayList<>();
    /**
     * 0 selects item_appstore_new_apps; any other value selects item_appstore_more_apps.
     */
    int layoutType = 0;

    /**
     * The given list is kept as passed, not copied. A null list makes getItemCount() throw.
     */
    public AppListAdapter(Context context, List<AdApp> apps, int layoutType, String imagePath) {
        this.context = context;
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
        this.layoutType = layoutType;
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }



    @Override
    public void onBindViewHolder(AppViewHolder appViewHolder, int position) {

        appViewHolder.appName.setText(apps.get(position).getApplication_name());


        // into() on the same ImageView replaces any load still pending from the holder's earlier
        // position, so recycled rows do not show a stale icon.
        Glide.with(context).asDrawable().load(apps.get(position).getIcon_link()).centerCrop().into(appViewHolder.appLogo);
    }


    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layoutId;
        if (this.layoutType == 0) {
            layoutId = R.layout.item_appstore_new_apps;
        } else {
            layoutId = R.layout.item_appstore_more_apps;
        }
        return new AppViewHolder(this.inflater.inflate(layoutId, viewGroup, false));
    }


    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView appLogo;
        TextView appName;
        LinearLayout appLayout;

        public AppViewHolder(View view) {
            super(view);
            this.appLogo = (ImageView) view.findViewById(R.id.applogo);
            this.appName = (TextView) view.findViewById(R.id.appname);
            this.appLayout = (LinearLayout) view.findViewById(R.id.ll_app);
            this.appName.setSelected(true);

            appLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    try {
                        // getAdapterPosition() is read at tap time, so the link matches the row's
                        // current position rather than the one it was first bound to. With no app
                        // able to handle the VIEW intent, the exception is caught and a toast is
                        // shown instead.
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(apps.get(getAdapterPosition()).getApplication_link())));

                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
