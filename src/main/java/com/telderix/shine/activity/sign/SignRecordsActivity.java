/*
 * Lists the user's sign records page by page and opens one in SignDetail on tap. loadTasks posts a
 * TaskListRequest for up to 50 records. On success it stores the page number and passes the result
 * to showTaskList, which appends rows to the shared tasks list and adds or removes a "load more"
 * footer depending on totalPages. Tapping the footer calls loadNextPage; tapping a record calls
 * loadTaskDetail, which queries that task by id and hands the returned TaskInfo to openDetail.
 * Both requests show a loading dialog that every response and error path dismisses, and a status
 * of -2 logs the user out.
 */
package com.telderix.shine.activity.sign;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.TaskInfo;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.TaskListRequest;
import com.telderix.shine.request.TaskListResponse;
import com.telderix.shine.request.TaskListReturn;
import com.telderix.shine.request.TaskQueryRequest;
import com.telderix.shine.request.TaskQueryResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.widget.ShineDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignRecordsActivity extends BaseActivity {

    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.root)
    LinearLayout root;

    /**
     * The adapter is built in initViews over this same tasks list object, so appending to tasks
     * and then calling notifyDataSetChanged refreshes the rows.
     */
    private BaseAdapter adapter;
    private ArrayList<TaskInfo> tasks;
    private int selectedPosition;
    private ArrayList<Integer> clickableIds = new ArrayList<>();
    /**
     * Number of records asked for in each list request, sent as the request size.
     */
    private final int pageSize = 50;
    /**
     * Zero-based index of the last loaded page.
     */
    private int page;
    /**
     * Page count reported by the server. It is stored only from a response for page number 0 and
     * compared with page + 1 to tell whether the last page is loaded.
     */
    private long totalPages = 0;
    private View footerView;
    /**
     * Tracks whether footerView is in the list, so it is added only once; removing it resets the
     * flag.
     */
    private boolean footerAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_records);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        clickableIds.add(R.id.toolbar_image_right);
        setViewClickListener(clickableIds, root);

        LayoutInflater inflater = (LayoutInflater)getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once without a parent and kept, so the same view can be added and removed as
        // the footer.
        footerView = inflater.inflate(R.layout.footer_list_load_more, null, false);

        tasks = new ArrayList<>();
        adapter = new CommonAdapter<TaskInfo>(
                this,
                tasks,
                R.layout.item_sign
        ) {
            @Override
            public void convert(ViewHolder holder, TaskInfo item, int position) {
                this.bindItem(holder, item, position);
            }

            // Each row has a filled and an empty pane for sign-in and for sign-out. A null date
            // shows the empty pane; otherwise the filled pane shows separate date and time texts.
            // The sign-out side uses getUpdated as its time, as SignDetail does.
            public void bindItem(ViewHolder holder, TaskInfo item, int position) {
                if (item != null) {
                    Date startDate = item.getStartDate();
                    Date endDate = item.getUpdated();
                    if (startDate == null) {
                        holder.setViewVisibility(R.id.pane_sign_in_full,
                                View.GONE);
                        holder.setViewVisibility(R.id.pane_sign_in_none,
                                View.VISIBLE);
                    } else {
                        holder.setViewVisibility(R.id.pane_sign_in_full,
                                View.VISIBLE);
                        holder.setViewVisibility(R.id.pane_sign_in_none,
                                View.GONE);
                        holder.setText(R.id.tv_sign_in_date,
                                formatDate(startDate));
                        holder.setText(R.id.tv_sign_in_time,
                                formatTime(startDate));
                    }
                    if (endDate == null) {
                        holder.setViewVisibility(R.id.pane_sign_out_full,
                                View.GONE);
                        holder.setViewVisibility(R.id.pane_sign_out_none,
                                View.VISIBLE);
                    } else {
                        holder.setViewVisibility(R.id.pane_sign_out_full,
                                View.VISIBLE);
                        holder.setViewVisibility(R.id.pane_sign_out_none,
                                View.GONE);
                        holder.setText(R.id.tv_sign_out_date,
                                formatDate(endDate));
                        holder.setText(R.id.tv_sign_out_time,
                                formatTime(endDate));
                    }

                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the row after the last task is the "load more" footer
                if (position == tasks.size()) {
                    loadNextPage();
                } else {
                    TaskInfo t = tasks.get(position);
                    // Only the id is sent; the detail screen opens with the TaskInfo returned by
                    // the query, not with this list entry. intValue keeps only the int range of
                    // the id.
                    loadTaskDetail(t.getId().intValue());
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                           int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                setSelectedPosition(position);
                return true;
            }
        });
        // Requests page 0, which also resets page and is the only response that sets totalPages.
        loadTasks(0);
    }

    private void openDetail(TaskInfo t) {
        Intent intent = new Intent();
        intent.setClass(mContext, SignDetail.class);
        intent.putExtra("serialTask", t);
        startActivity(intent);
    }


    private void loadNextPage() {
        // page only advances when a response arrives with data, so after a failed load a footer
        // tap retries the same page.
        loadTasks(this.page + 1);
    }

    private void loadTasks(int page) {
        // Only a page-0 load resets the counter. Other pages advance it when they arrive.
        if (page == 0) {
            this.page = 0;
        }
        showLoadingDialog();
        TaskListRequest request = new TaskListRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setUsername(AppConfig.getUserName());
        request.setPage(page);
        request.setSize(pageSize);
        request.setType("1");
        GsonRequest<TaskListResponse> req = new GsonRequest<>(
                "http://api.example/api/task/list",
                request,
                TaskListResponse.class, new Response.Listener<TaskListResponse>() {
            @Override
            public void onResponse(TaskListResponse response) {
                onTasksLoaded(response);
            }

            // page here is the loadTasks argument captured by this listener, so a late response
            // stores the page it asked for.
            public void onTasksLoaded(TaskListResponse response) {
                dismissLoadingDialog();
                // A status above zero counts as success. Status -2 logs the user out. Otherwise the
                // server's message is shown.
                if (response.getStatus() > 0) {
                    if (response.getData() != null) {
                        L.d(response.getMessage() + String.valueOf(response.getData()));
                        // The page index is stored before showTaskList runs, because its footer
                        // check and its empty-page toast both read it.
                        SignRecordsActivity.this.page = page;
                        showTaskList(response.getData());
                    } else {
                        if(response.getStatus() == -2) {
                            Toast.makeText(SignRecordsActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                            CustomApplication.getInstance().logout();
                        }else{
                            showRequestError();
                        }
                    }
                } else {
                    L.d("reset view on failed");
                    dismissLoadingDialog();
                    if (response.getStatus() == -2) {
                        Toast.makeText(SignRecordsActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                        CustomApplication.getInstance().logout();
                    } else {
                        showMessage(response.getMessage());
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley network and parse failures land here; page and the list stay unchanged.
                dismissLoadingDialog();
                L.d("reset view on failed");
                L.e(error.toString());
                showRequestError();
            }
        }
        );
        startRequest(req);
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void showRequestError() {
        Toast.makeText(this, R.string.requestError, Toast.LENGTH_SHORT).show();
    }

    private void showTaskList(TaskListReturn data) {
        // An empty result only shows a toast; the existing rows and the footer are left as they
        // are.
        if (data.getTotalElements() <= 0) {
            showTaskNone();
        } else {
            // getNumber is the page index reported by the server; only page 0 refreshes
            // totalPages, so later pages rely on the first count.
            if (data.getNumber() == 0) {
                this.totalPages = data.getTotalPages();
            }
            // Example: with totalPages 3, loading page 2 gives 3 == 2 + 1, so the footer is
            // removed and a loaded-all toast shows; after page 0 or page 1 the footer stays. A
            // single-page result removes it at once.
            if (totalPages == (page + 1)) {
                Toast.makeText(this, R.string.loaded_all, Toast.LENGTH_SHORT).show();
                listView.removeFooterView(footerView);
                footerAdded = false;
            } else {
                if (!footerAdded) {
                    // Added as selectable, so a footer tap reaches onItemClick with position equal
                    // to tasks.size().
                    listView.addFooterView(footerView, null, true);
                    footerAdded = true;
                }

            }
            // This local list shadows the field; this.tasks below is the adapter's list.
            List<TaskInfo> tasks = data.getContent();
            if (tasks.size() < 1) {
                // An empty page keeps the existing rows; the toast wording depends on whether page
                // is 0.
                showSignNone();
            } else {
                this.tasks.addAll(tasks);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void showTaskNone() {
        Toast.makeText(this, R.string.task_none, Toast.LENGTH_SHORT).show();
    }

    private void showSignNone() {
        // page was already set to the loaded page, so this tells an empty first page from an empty
        // later page.
        if (page == 0) {
            Toast.makeText(this, R.string.sign_none, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.sign_none_more, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void showDeleteAllDialog() {
        ShineDialog dialog = new ShineDialog.Builder(this)
                .setMessage(R.string.dialog_delete_all_sign_history)
                .setTitle(R.string.dialog_warning_title)
                .setPositiveButton(R.string.dialog_btn_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                clearHistory();
                            }
                        }
                )
                .setNegativeButton(R.string.dialog_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                )
                .create();
        dialog.show();
    }

    private void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private void clearHistory() {
        /* do nothing */
    }

    private String formatDate(Date date) {
        // Row dates show as year.month.day and row times as 24-hour with seconds, both in the
        // default locale and zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(date);
    }

    private String formatTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(date);
    }

    private void loadTaskDetail(int id) {
        // The loading dialog stays until the query answers or fails; each listener path dismisses
        // it first.
        showLoadingDialog();
        TaskQueryRequest request = new TaskQueryRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setId(id);
        GsonRequest<TaskQueryResponse> req = new GsonRequest<>(
                "http://api.example/api/task/query",
                request,
                TaskQueryResponse.class, new Response.Listener<TaskQueryResponse>() {
            @Override
            public void onResponse(TaskQueryResponse response) {
                onTaskQueryResponse(response);
            }

            public void onTaskQueryResponse(TaskQueryResponse model) {
                dismissLoadingDialog();
                // Any status above zero counts as success even when the data is null;
                // onTaskQueried then ignores it.
                if (model.getStatus() > 0) {
                    L.d(model.getMessage() + String.valueOf(model.getData()));
                    onTaskQueried(model.getData());
                } else {
                    if(model.getStatus() == -2) {
                        Toast.makeText(SignRecordsActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                        CustomApplication.getInstance().logout();
                    }else{
                        // Other failures show the server's message through showSnackMsg rather
                        // than a toast.
                        showSnackMsg(model.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
                // Any Volley error, including a parse failure, is reported with the poor-network
                // message.
                showSnackMsg(R.string.login_err_poor_network);
            }
        }
        );
        startRequest(req);
    }

    private void onTaskQueried(TaskInfo task) {
        // A null task opens nothing, so the tap ends silently once the dialog has closed.
        if (task != null) {
            openDetail(task);
        }
    }
}
