/*
 * Shows a paged list of read codes of one type in a pull-to-refresh list, fetched for the current
 * user and for the article and order held by the hosting MyReadCodeActivity. Pages of ten are
 * requested by pageNo. An empty first page shows the empty state; any other successful page is
 * appended to readCodeList, advances pageNo and is pushed to the adapter. Refresh, the empty view
 * and the error view reset pageNo to 1 and reload, while load-more fetches only while fewer items
 * are held than the server's total count. The fragment casts its activity to MyReadCodeActivity,
 * so it must be hosted there.
 */
package com.dorvadex.news.main.my

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvadex.news.NeufApplicaiton
import com.dorvadex.news.R
import com.dorvadex.news.base.BaseApplication
import com.dorvadex.news.base.BaseFragment
import com.dorvadex.news.http.HttpManager
import com.dorvadex.news.http.RxSchedulers
import com.dorvadex.news.http.util.BaseObserver
import com.dorvadex.news.http.util.HttpResultfunc
import com.dorvadex.news.model.ReadCodeListModel
import com.dorvadex.news.model.ReadCodeModel
import com.dorvadex.news.refresh.PullToRefreshLayout
import com.dorvadex.news.refresh.RefreshListener
import com.dorvadex.news.refresh.view.NormalFooterView
import com.dorvadex.news.util.NetworkUtils
import com.dorvadex.news.util.UserManager
import com.dorvadex.news.util.app.AppUtils
import com.dorvadex.news.util.json.JsonHelper
import com.dorvadex.news.util.log.Logger
import com.dorvadex.news.views.DividerItemDecoration
import io.reactivex.disposables.Disposable

class ReadCodeFragment : BaseFragment() {

    private lateinit var refreshLayout: PullToRefreshLayout
    private lateinit var contentRv: RecyclerView
    private var readType = 0//0代表未使用的阅读码，1代表使用过的阅读码
    private var readcodeAdapter: ReadCodeAdapter? = null

    /**
     * Total count from the latest response; load-more compares the number of codes held with it to
     * decide whether another page exists.
     */
    private var total = 0
    private val readCodeList = ArrayList<ReadCodeModel>()
    /**
     * Next page to request, starting at 1; a failed request leaves it unchanged, so the same page
     * is asked for again.
     */
    private var pageNo = 1
    private val pageSize = 10


    private val refreshListener = object : RefreshListener {
        override fun onRefresh() {
            // Going back to page 1 makes onNext clear the old items before adding the new first
            // page.
            pageNo = 1
            loadReadCodeList()
        }

        override fun onLoadMore() {
            // Without a network, load-more shows a toast and stops its indicator without sending a
            // request.
            if (!NetworkUtils.isNetworkAvailable(NeufApplicaiton.getInstance()))
            {
                AppUtils.showToast(BaseApplication.getInstance().getString(R.string.network_error_tips))
                refreshLayout.finishLoadMore()
                return
            }
            // Example: a total of 25 with 20 codes held loads page 3; with 25 held, the footer is
            // marked as all loaded instead.
            if (readCodeList.size < total) {
                loadReadCodeList()
            } else {
                (refreshLayout.footerView as NormalFooterView).setAllLoaded(true)
                refreshLayout.finishLoadMore()
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_unused,null)
        arguments?.let {
            // A missing READTYPE argument keeps readType at 0.
            readType = it.getInt("READTYPE",0)
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun loadReadCodeList(){
        // The user id, readType, the activity's articleId and orderId, and the page number and
        // size (as strings) go into the request.
        HttpManager.getInstance()
                .apiService
                .getReadCodeList(UserManager.getInstance().user.id ,readType , (activity as MyReadCodeActivity).articleId ,(activity as MyReadCodeActivity).orderId, pageNo.toString(), pageSize.toString())
                .compose(RxSchedulers.applyIoMain())
                .map(HttpResultfunc())
                .subscribe(object : BaseObserver<ReadCodeListModel>() {
                    override fun onStart(d: Disposable) {
                        // The subscription is handed to addDisposable.
                        addDisposable(d)
                    }

                    override fun onNext(readCodeListModel: ReadCodeListModel) {
                        Logger.e("cjj","onNext() ${JsonHelper.getInstance().toJson(readCodeListModel)}")
                        // Only page 1 can lead to the empty state; a later page never takes this
                        // branch.
                        if (pageNo == 1 && (readCodeListModel?.list == null || readCodeListModel?.list!!.isEmpty())) {
                            //没数据
                            refreshLayout.showView(2)
                            initEmptyView()
                            refreshLayout.finishRefresh()
                        } else {
                            if (pageNo == 1) {
                                refreshLayout.finishRefresh()
                                // Clearing only on page 1 keeps earlier pages when a later page is
                                // appended.
                                readCodeList.clear()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                            // pageNo now names the next page that load-more will fetch.
                            ++pageNo
                            refreshLayout.showView(0)

                            total = readCodeListModel!!.totalCount
                            readCodeList?.addAll(readCodeListModel!!.list!!)
                            // The adapter receives the same readCodeList instance on every call.
                            readcodeAdapter?.setCodes(readCodeList)

                            // Only the unused-codes list updates the activity's counter, which
                            // shows the number of codes loaded so far rather than the total.
                            if(readType == 0) {
                                (activity as MyReadCodeActivity).unUsedReadCode.setText("未使用阅读码(${readCodeList!!.size})")
                            }
                        }


                    }

                    // A failure reported here stops both the refresh and load-more indicators and
                    // shows state view 3 with its retry click.
                    override fun showToast(msg: String) {
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        refreshLayout.showView(3)
                        initErrorView()
                    }

                })



    }

    override fun initViews() {
        refreshLayout = rootView.findViewById<PullToRefreshLayout>(R.id.activity_my_readcode_pla)
        contentRv = rootView.findViewById<RecyclerView>(R.id.activity_my_readcode_rv)


        initRecyclerView()
    }

    private fun initRecyclerView(){
        // The adapter is built on the shared readCodeList before anything is loaded.
        readcodeAdapter = ReadCodeAdapter(activity,readCodeList,readType)

        val layoutManager = LinearLayoutManager(activity)
        contentRv.layoutManager = layoutManager
        contentRv.addItemDecoration(DividerItemDecoration())
        contentRv.adapter = readcodeAdapter
        // The first page is requested before the refresh listener is attached.
        loadReadCodeList()
        // 设置上拉下拉监听器
        refreshLayout.setRefreshListener(refreshListener)
    }

    /**
     * 加载错误界面
     */

    private fun initErrorView() {
        // 加载失败时显示错误界面，点击后重新加载第一页
        val errorView = refreshLayout.getStateView(3)!!
        errorView.findViewById<View>(R.id.refresh_error_root_rl).setOnClickListener {
            // resetView runs before the reload from page 1.
            refreshLayout.resetView()
            pageNo = 1
            loadReadCodeList()
        }
    }

    private fun initEmptyView() {
        // 没有数据时显示空界面，点击后重新加载第一页
        val emptyView = refreshLayout.getStateView(2)!!
        // The empty view uses the same root id as the error view for its retry click.
        emptyView.findViewById<View>(R.id.refresh_error_root_rl).setOnClickListener {
            refreshLayout.resetView()
            pageNo = 1
            loadReadCodeList()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
