/*
 * Shows the notification list screen. onCreate builds a NotificationsViewModel from
 * App.notificationsManager, then observes its dataset to refill the adapter and its error to show
 * a retry dialog. onCreateView builds a NotificationsView through an Anko component, attaches the
 * adapter, pushes the current dataset and asks for a reload. Message clicks and read marks go to
 * the view model, and deep links from the view model go out to MainActivity's
 * notificationsHandler. The view model is created in onCreate, which runs before onCreateView, so
 * it exists when the view's callbacks are wired to it.
 */
package com.jalverel.helpontour.Modules.notifications

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jalverel.helpontour.App
import com.jalverel.helpontour.Extensions.isDestroyed
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.Models.DeepLink
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class NotificationsFragment : Fragment() {
    /**
     * Is non-null only while the fragment's root view exists and is a NotificationsView, so calls
     * through it are skipped at other times.
     */
    private val notificationsView: NotificationsView?
        get() = view as? NotificationsView

    var viewModel: NotificationsViewModel? = null
    /**
     * Does nothing until a host assigns it; the view's close event is forwarded here.
     */
    var onClose : () -> Unit = {}

    val adapter = NotificationsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewModelFactory = NotificationsViewModelFactory(App.notificationsManager)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(NotificationsViewModel::class.java)

        // The emitted items are ignored because updateDataset reads dataset.value itself, so this
        // path and the call from onCreateView use the same source.
        viewModel?.dataset?.observe(this, Observer { items ->
            updateDataset()
        })
        viewModel?.onOpenDeepLink = { openDeepLink(it) }

        viewModel?.error?.observe(this, Observer { message ->

            if (message != null) {
                // A new dialog is built for each non-null message. Both buttons dismiss it and
                // call dismissError, and only "Try again" also calls reload.
                val alertDialog = AlertDialog.Builder(context).create()
                alertDialog.setMessage(message)
                alertDialog.setButton(
                    AlertDialog.BUTTON_NEUTRAL, "OK",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        viewModel?.dismissError()
                    })

                alertDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE, "Try again",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        viewModel?.dismissError()
                        viewModel?.reload()
                    })

                alertDialog.show()
            }

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ankoComponent = object : AnkoComponent<NotificationsFragment> {
            override fun createView(ui: AnkoContext<NotificationsFragment>): NotificationsView {
                val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(ui), 0)
                val notificationsView = NotificationsView(context)
                AnkoInternals.addView(ui, notificationsView)
                return notificationsView
            }
        }
        // The component is called directly with an AnkoContext owned by this fragment, and the
        // NotificationsView it returns becomes the fragment's root view.
        val view = ankoComponent.createView(AnkoContext.create(inflater.context, this, false))

        view.onClose = {
            onClose()
        }

        view.recyclerView.adapter = adapter

        // Fills the adapter from whatever dataset is already held, before the reload below can
        // return.
        updateDataset()
        viewModel?.reload()

        adapter.setOnClickOnMessage {
            this.viewModel?.onClickOnMessage(it)
        }

        // The isDestroyed check stops read marks from reaching the view model once the fragment
        // counts as destroyed.
        view.onMarkItemsRead = {
            if (!isDestroyed) {
                this.viewModel?.onReadMessage(it)
            }
        }
        return view
    }

    /**
     * A null or empty dataset gives an empty adapter and updateMode(true). For example, three
     * items give updateMode(false).
     */
    private fun updateDataset() {
        val items = viewModel?.dataset?.value ?: emptyList()
        adapter.setDataset(items)
        adapter.notifyDataSetChanged()

        notificationsView?.updateMode(items.isEmpty())
    }

    private fun openDeepLink(deepLink: DeepLink) {
        // Drops the link when the fragment isn't hosted by a MainActivity, for example when
        // activity is null.
        val mainActivity = activity as? MainActivity ?: return
        mainActivity.notificationsHandler.handleDeepLink(deepLink)
    }
}
