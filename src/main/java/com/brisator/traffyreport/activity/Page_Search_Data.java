/*
 * Shows search results for a term passed in the launching intent, loaded from a remote
 * history-search endpoint into a RecyclerView. onCreate binds the views and reads the term, then
 * initInstance sets up the list and makes the first CallHistory request. Swipe-to-refresh and
 * scrolling to the last item each make the request again. Each request sends the current limits
 * value, and ListHistoryCallback hands the whole response to the adapter. The scroll listener, the
 * refresh listener and the callback share maxTotalItemCount and limits, which decide when another
 * load goes out.
 */
package com.brisator.traffyreport.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brisator.traffyreport.DAO.CallApiLocationDao;
import com.brisator.traffyreport.R;
import com.brisator.traffyreport.Util.SharedPreferProfile;
import com.brisator.traffyreport.adapter.CustomAdapterPageSearch;
import com.brisator.traffyreport.manager.HttpManagerNeo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Page_Search_Data extends AppCompatActivity {

    private SharedPreferProfile sharedPreferProfile;
    SwipeRefreshLayout swipePageSearch;
    /**
     * Item count at which the last load-more fired. A new load happens only once the list has
     * grown past it, so repeated scroll events at the same end send no duplicate request. Refresh
     * and any unsuccessful load reset it to 0.
     */
    int maxTotalItemCount = 0;
    RecyclerView recycler_view_item_page_search;
    CustomAdapterPageSearch customAdapter;
    CallApiLocationDao dao;
    /**
     * Sent as the limit on every request. It starts at 15 and grows by 5 per load-more, so the
     * third load-more asks for 30; refresh puts it back to 15.
     */
    int limits = 15;
    int totalItemCount;
    int lastVisibleItem;
    TextView tvResultSearch;
    private String nameDataSearch;
    LinearLayout lnyLoadDataPageSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_search_data);
        Toolbar toolbar = findViewById(R.id.toolbar_page_search);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferProfile = new SharedPreferProfile(getApplicationContext());
        swipePageSearch = findViewById(R.id.swipe_pagesearch);
        lnyLoadDataPageSearch = findViewById(R.id.lny_loaddata_pagesearch);
        recycler_view_item_page_search = findViewById(R.id.recycler_view_item_page_search);
        tvResultSearch = findViewById(com.brisator.traffy_report.R.id.result_search);

        // The one search term, used both in the toolbar title and in every request. It is null if
        // the intent carries no "namedata" extra.
        nameDataSearch = getIntent().getStringExtra("namedata");

        getSupportActionBar().setTitle("ค้นหา '" + nameDataSearch + "'");
        initInstance();
    }

    private void initInstance() {

        // For the first load, the bottom loading bar is hidden and the pull spinner is shown; the
        // callback clears both.
        lnyLoadDataPageSearch.setVisibility(View.GONE);
        swipePageSearch.setRefreshing(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view_item_page_search.setLayoutManager(layoutManager);
        recycler_view_item_page_search.setItemAnimator(new DefaultItemAnimator());
        customAdapter = new CustomAdapterPageSearch();
        recycler_view_item_page_search.setAdapter(customAdapter);

        CallHistory();

        // Refresh starts over. Zeroing the counter lets the next scroll to the end load again, and
        // limits returns to the first 15 items.
        swipePageSearch.setOnRefreshListener(() -> {
            maxTotalItemCount = 0;
            limits = 15;
            CallHistory();
        });

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler_view_item_page_search.getLayoutManager();
        recycler_view_item_page_search.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // True when the last item is on screen. For example, 20 items with position 19
                // visible gives 19 + 1 >= 20.
                if ((lastVisibleItem + 1) >= totalItemCount) {
                    // Guard against repeats. With 20 items and maxTotalItemCount at 15, the
                    // counter becomes 20, limits rises by 5 and one request goes out. Later scroll
                    // events at 20 items do nothing until the list grows or the counter is reset.
                    if (totalItemCount > maxTotalItemCount) {
                        maxTotalItemCount = totalItemCount;
                        limits += 5;
                        lnyLoadDataPageSearch.setVisibility(View.VISIBLE);
                        CallHistory();
                    }
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The auth header is built from the stored JWT. The call is asynchronous, and Retrofit
     * delivers its result to ListHistoryCallback on the main thread.
     */
    private void CallHistory() {
        HttpManagerNeo.getInstance().getService().loadHistoryCollectionApiSearch("Bearer " + sharedPreferProfile.getTokenJwt(), nameDataSearch, limits, sharedPreferProfile.getIdUsername(), true)
                .enqueue(new ListHistoryCallback());
    }

    /**
     * Handles every outcome of CallHistory. Each path stops the spinner and hides the bar. Both
     * unsuccessful paths zero maxTotalItemCount so that the next scroll to the end retries.
     */
    private class ListHistoryCallback implements Callback<CallApiLocationDao> {
        @Override
        public void onResponse(Call<CallApiLocationDao> call, Response<CallApiLocationDao> response) {
            if (response.isSuccessful()) {
                dao = response.body();
                // The body of a successful response is used as is. A nonzero getCount is shown as
                // the result total in the label, and a count of 0 shows the not-found text
                // instead.
                if (dao.getCount() != 0) {
                    tvResultSearch.setText("ผลลัพธ์ใน" + "การค้นหา " + dao.getCount() + " รายการ");

                } else {
                    tvResultSearch.setText("ไม่พบข้อมูลที่ค้นหา");
                }
                // The adapter's data is replaced with the full response and the whole list is
                // redrawn, not just the new rows.
                customAdapter.setData(dao);
                customAdapter.notifyDataSetChanged();
                lnyLoadDataPageSearch.setVisibility(View.GONE);

            } else {
                // A refused load is asked again at the next scroll to the end
                maxTotalItemCount = 0;
            }
            // Runs on success, on an unsuccessful HTTP status and, through onFailure, on a network
            // error, so the spinner and the loading-more bar always stop.
            swipePageSearch.setRefreshing(false);
            lnyLoadDataPageSearch.setVisibility(View.GONE);
        }

        public void onFailure(Call<CallApiLocationDao> call, Throwable t) {
            maxTotalItemCount = 0;
            swipePageSearch.setRefreshing(false);
            lnyLoadDataPageSearch.setVisibility(View.GONE);
        }

    }
}
