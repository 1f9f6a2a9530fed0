/*
 * Hosts a short-video draw feed made by DPSdk inside this fragment. onCreate builds the widget and
 * keeps its fragment, onViewCreated places that fragment as a child, and the lifecycle overrides
 * pass this fragment's pause, resume, hidden and visible-hint changes on to it. Every relay reads
 * mFragmentScreen, so each needs onCreate to have run first.
 */
package com.quamevo.libs.sdk.toutiao

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPDrawListener
import com.quamevo.libs.api.R
import java.util.HashMap

class TtFullScreenVideoFragment : Fragment() {
    /**
     * 缓存 View
     */
    private var cache: HashMap<Any?, Any?>? = null

    /**
     * 视频模块Fragment
     */
    private lateinit var mFragmentScreen: Fragment

    /**
     * The widget is built once per fragment instance, before any view exists, so its fragment is
     * ready when onViewCreated attaches it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 1. 构建视频模块 IDPWidget
        val iDPWidget = DPSdk.factory().createDraw(
            DPWidgetDrawParams.obtain()
                .adCodeId("YOUR_AD_CODE_ID")
                .hideClose(true, null)
                .listener(object : IDPDrawListener {
                    override fun onDPPageChange(position: Int) {
                        // 视频切换到了某个位置
                    }

                    override fun onDPVideoPlay(map: Map<String, Any>) {
                        // 某个视频开始播放
                    }

                    override fun onDPVideoOver(map: Map<String, Any>) {
                        // 某个视频播放结束
                    }

                    override fun onDPClose() {
                        // 关闭视频 Feed 页的回调
                    }

                    override fun onDPRefreshFinish() {
                        // 视频 Feed 页刷新完成
                    }

                    // popBackStack acts on the parent manager and is asynchronous, so the pop runs
                    // after this callback returns.
                    override fun onDPReportResult(result: Boolean) {
                        if (!result) {
                            // 举报失败，请重试
                            Toast.makeText(context, "举报失败，请稍后再试", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            // 举报成功，退出到上一级界面
                            parentFragmentManager.popBackStack()
                        }
                    }
                })
        )
        // 2. 获取 Fragment
        mFragmentScreen = iDPWidget.fragment


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to container itself;
        // the inflated layout must hold R.id.container for the replace in onViewCreated.
        return inflater.inflate(R.layout.libs_sdk_fragment_fullscreen_video, container, false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        cache?.clear()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The inner fragment is not told of this change by the child manager, so it is called
        // directly with the host's value.
        mFragmentScreen.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        mFragmentScreen.onPause()
    }

    override fun onResume() {
        super.onResume()
        mFragmentScreen.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The widget fragment goes into R.id.container of this fragment's own layout, through the
        // child manager. commitAllowingStateLoss still commits after state is saved, but the change can be lost
        // on restore.
        childFragmentManager.beginTransaction().replace(R.id.container, mFragmentScreen)
            .commitAllowingStateLoss()
    }

    /**
     * Reading mFragmentScreen before onCreate has assigned it throws
     * UninitializedPropertyAccessException, since the field is lateinit.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mFragmentScreen.setUserVisibleHint(isVisibleToUser)
    }
}
