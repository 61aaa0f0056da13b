/*
 * Shows two paged lists from the same pushmessage/pushedListUnion api, one for messages (msgType
 * 2) and one for notices (msgType 1), each in its own RecyclerView inside its own
 * SmartRefreshLayout. initData loads the first message page, and each tab tap or footer load-more
 * calls loadPage, which sends type 1 to loadMessages and any other value to loadNotices. Each
 * loader advances its page counter, sends the request bound to the activity's PAUSE event, and on
 * success passes the rows to its render method. The render method appends the rows to the backing
 * list, switches the visible panel and finishes the footer. Errors and cancellations roll the
 * counter back, so the same page is asked for again.
 */
package com.mitemex.yuhang.pages.mine.activity

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.mitemex.base.BaseActivity
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.common.utils.ToastTool
import com.mitemex.yuhang.common.views.MyRefreshFooter
import com.mitemex.yuhang.pages.mine.adapter.MessageCenterAdapter
import com.mitemex.yuhang.pages.mine.adapter.NoticeCenterAdapter
import com.mitemex.yuhang.pages.mine.bean.MessageBean
import com.mitemex.yuhang.pages.mine.bean.MessageListBean
import com.mitemex.yuhang.pages.web.WebActivity
import com.trello.rxlifecycle4.android.ActivityEvent

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.kotlin.bindUntilEvent
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import lib.app.core.common.util.StatusBarHelper

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Only the back button goes through onClick; the tab taps, footer loads and row taps use lambdas
 * and adapter listeners set in initView.
 */
class MessageCenterActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created in initView over messageList; renderMessages dereferences it with !!, so initView
     * must have run before any message response is rendered.
     */
    private var messageAdapter: MessageCenterAdapter? = null
    /**
     * Starts at 0 because loadMessages increments it before sending, so the first request asks for
     * pageNum 1. A failed or cancelled request takes it back.
     */
    private var messagePage = 0
    /**
     * Grows only by appending in renderMessages and is never cleared or reassigned here, so every
     * loaded page stays in the list.
     */
    private var messageList: MutableList<MessageListBean> = ArrayList()

    private var noticeAdapter: NoticeCenterAdapter? = null
    /**
     * Follows the same scheme as messagePage but is advanced only by loadNotices, so paging one
     * list never moves the other list's counter.
     */
    private var noticePage = 0
    private var noticeList: MutableList<MessageListBean> = ArrayList()

    override fun initLayoutId(): Int {
        return R.layout.layout_helper_message_center
    }

    /**
     * Only the message list is fetched on start; the notice list stays empty until its tab or
     * footer calls loadPage(2).
     */
    override fun initData() {
        super.initData()
        loadPage(1)
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.message_center_back_iv).setOnClickListener(this)
    }

    override fun initWindow() {
        super.initWindow()//实现状态栏图标和文字颜色的变
        StatusBarHelper.setLightStatusBar(this,true)
    }

    override fun onClick(v: View?) {
        if(v?.id == R.id.message_center_back_iv){
            finish()
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.notice_center_true_tv).setOnClickListener {
            findViewById<RelativeLayout>(R.id.msg_center_true_rl).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.notice_center_true_rl).visibility = View.GONE
            // Asks for the next notice page each time the tab is tapped; renderNotices then
            // decides which panel is shown.
            loadPage(2);
        }
        findViewById<TextView>(R.id.msg_center_true_tv).setOnClickListener {
            findViewById<RelativeLayout>(R.id.msg_center_true_rl).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.notice_center_true_rl).visibility = View.VISIBLE
            loadPage(1)
        }
        // Pull-to-refresh is off on both lists, so paging happens only through the footer's
        // load-more, which appends the next page instead of replacing the data.
        findViewById<SmartRefreshLayout>(R.id.message_center_srl).setEnableRefresh(false);
        findViewById<SmartRefreshLayout>(R.id.message_center_srl).setRefreshFooter(MyRefreshFooter(this))
        findViewById<SmartRefreshLayout>(R.id.message_center_srl).setOnLoadMoreListener {
            loadPage(1)
        }
        findViewById<SmartRefreshLayout>(R.id.person_center_srl).setEnableRefresh(false);
        findViewById<SmartRefreshLayout>(R.id.person_center_srl).setRefreshFooter(MyRefreshFooter(this))
        findViewById<SmartRefreshLayout>(R.id.person_center_srl).setOnLoadMoreListener {
            loadPage(2)
        }

        //消息
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.message_center_rv).layoutManager = linearLayoutManager
        messageAdapter = MessageCenterAdapter(R.layout.item_message_center_item, messageList)
        messageAdapter!!.setListener(object : MessageCenterAdapter.MessageCenterItemListener {
            override fun onItemClick(messageListBean: MessageListBean) {
                // isEmpty is true for null as well as for a zero-length string, so the !! below
                // runs only on a url that has text; rows without a url ignore the tap.
                if (!TextUtils.isEmpty(messageListBean.httpUrl)) {
                    WebActivity.start(this@MessageCenterActivity, messageListBean.httpUrl!!)
                }
            }

        })

        findViewById<RecyclerView>(R.id.message_center_rv).adapter = messageAdapter

        //通知
        val noticeManager = LinearLayoutManager(this)
        noticeManager.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.person_center_rv).layoutManager = noticeManager
        // Uses the same item layout as the message list, since both adapters show MessageListBean
        // rows from the same api.
        noticeAdapter = NoticeCenterAdapter(R.layout.item_message_center_item, noticeList)
        noticeAdapter!!.setListener(object : NoticeCenterAdapter.NoticeCenterItemListener {
            override fun onItemClick(messageListBean: MessageListBean) {
                if (!TextUtils.isEmpty(messageListBean.httpUrl)) {
                    WebActivity.start(this@MessageCenterActivity, messageListBean.httpUrl!!)
                }
            }

        })

        findViewById<RecyclerView>(R.id.person_center_rv).adapter = noticeAdapter
    }

    /**
     * type 1 selects messages; every other value, 2 in the calls here, selects notices.
     */
    private fun loadPage(type: Int) {
        if (type == 1) {
            loadMessages()
        } else {
            loadNotices()
        }
    }

    private fun loadMessages() {
        // Incremented before the map is built so that pageNum carries the new value: the first
        // call sends 1, the next sends 2, and so on.
        messagePage++
        val paramMap: MutableMap<String, Any?> = LinkedHashMap()
        // The outer map names the api and service and carries the paging filter under data; the
        // whole map is passed to RequestBodyBuilder.build for the call.
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["api"] = "pushmessage/pushedListUnion"
        map["service"] = "pushmessage"
        paramMap["pageNum"] = messagePage
        paramMap["pageSize"] = 10
        // msgType 2 is the only field that separates this list from the notice list, which sends 1
        // to the same api.
        paramMap["msgType"] = 2
        map["data"] = paramMap
        // bindUntilEvent ends the subscription at PAUSE, so a response that arrives after the
        // activity pauses is not rendered, and the doOnDispose step rolls the page back.
        ApiTrueClient.instance.service.pushedListUnion(RequestBodyBuilder.build(map)).compose(SchedulerProvider
            .compose<ResponseWrapper<MessageBean>>())
            // A page cancelled at PAUSE was not shown: it is asked for again and the footer is freed.
            .doOnDispose { messagePage--; findViewById<SmartRefreshLayout>(R.id.message_center_srl).finishLoadMore(false) }
            .bindUntilEvent(this, ActivityEvent.PAUSE)
            .subscribe(object : ApiResponse<ResponseWrapper<MessageBean>>(this@MessageCenterActivity) {
                override fun onSuccess(code: String, data: Any?) {
                    if (data != null) {
                        // The cast expects data to be a MessageBean; a null bean.data is rendered
                        // as an empty page, so the footer still finishes and load-more is switched
                        // off.
                        val bean = data as MessageBean
                        if (bean.data != null) {
                            bean.data?.let {
                                renderMessages(it)
                            }
                        } else {
                            renderMessages(ArrayList())
                        }
                    }
                }

                // finishLoadMore(false) ends the footer in its failed state without switching
                // load-more off, so a later pull retries the same page.
                override fun handleError(apiError: ApiResponse.ApiError) {
                    ToastTool.showToastInfo(this@MessageCenterActivity, apiError.errMsg)
                    // The failed page is asked for again by the next load.
                    messagePage--
                    findViewById<SmartRefreshLayout>(R.id.message_center_srl).finishLoadMore(false)
                }

            })
    }

    private fun loadNotices() {
        // Advanced before the request, like messagePage, so the first notice call sends pageNum 1.
        noticePage++
        val paramMap: MutableMap<String, Any?> = LinkedHashMap()
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["api"] = "pushmessage/pushedListUnion"
        map["service"] = "pushmessage"
        paramMap["pageNum"] = noticePage
        paramMap["pageSize"] = 10
        paramMap["msgType"] = 1
        map["data"] = paramMap
        ApiTrueClient.instance.service.pushedListUnion(RequestBodyBuilder.build(map)).compose(SchedulerProvider
            .compose<ResponseWrapper<MessageBean>>())
            // A page cancelled at PAUSE was not shown: it is asked for again and the footer is freed.
            .doOnDispose { noticePage--; findViewById<SmartRefreshLayout>(R.id.person_center_srl).finishLoadMore(false) }
            .bindUntilEvent(this, ActivityEvent.PAUSE)
            .subscribe(object : ApiResponse<ResponseWrapper<MessageBean>>(this@MessageCenterActivity) {
                override fun onSuccess(code: String, data: Any?) {

                    if (data != null) {
                        val bean = data as MessageBean
                        if (bean.data != null) {
                            // A null data list is rendered as an empty page, which switches
                            // load-more off and shows the empty layout if no notices were loaded
                            // before.
                            renderNotices(bean.data!!)
                        } else {
                            renderNotices(ArrayList())
                        }
                    }

                }

                override fun handleError(apiError: ApiResponse.ApiError) {
                    ToastTool.showToastInfo(this@MessageCenterActivity, apiError.errMsg)
                    // The failed page is asked for again by the next load.
                    noticePage--
                    findViewById<SmartRefreshLayout>(R.id.person_center_srl).finishLoadMore(false)
                }

            })
    }

    /**
     * pageSize is 10, so a page with fewer rows is taken as the last one. For example, a reply of
     * 7 rows after one full page switches load-more off and brings the list to 17.
     */
    private fun renderMessages(messages: List<MessageListBean>) {
        if (messages.size < 10) {
            findViewById<SmartRefreshLayout>(R.id.message_center_srl).setEnableLoadMore(false)
        }
        messageList.addAll(messages)
        // The empty check covers the whole accumulated list, not just this page, so an empty later
        // page keeps the earlier rows on screen.
        if (messageList.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.message_center_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.person_center_ll).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            findViewById<LinearLayout>(R.id.message_center_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.person_center_ll).visibility = View.GONE
        }
        // A full refresh is used because rows are only appended; finishLoadMore without an
        // argument ends the footer as successful.
        messageAdapter!!.notifyDataSetChanged()
        findViewById<SmartRefreshLayout>(R.id.message_center_srl).finishLoadMore()
    }

    private fun renderNotices(notices: List<MessageListBean>) {
        // Applies the same 10-row last-page rule as renderMessages, but to the notice footer.
        if (notices.size < 10) {
            findViewById<SmartRefreshLayout>(R.id.person_center_srl).setEnableLoadMore(false)
        }
        noticeList.addAll(notices)
        if (noticeList.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.message_center_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.person_center_ll).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            findViewById<LinearLayout>(R.id.message_center_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.person_center_ll).visibility = View.VISIBLE
        }
        noticeAdapter!!.notifyDataSetChanged()
        findViewById<SmartRefreshLayout>(R.id.person_center_srl).finishLoadMore()
    }
}
