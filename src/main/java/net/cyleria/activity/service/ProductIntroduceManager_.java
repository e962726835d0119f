/*
 * Creates the single ProductIntroduceManager instance lazily: getInstance_ builds it around the
 * application context, init_ fills the injected fields and then calls afterInject, so the data
 * object is created only after appApplication is set.
 */
package net.cyleria.activity.service;

import android.content.Context;

import net.cyleria.HoauAppApplication_;
import net.cyleria.service.ResourceService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductIntroduceManager_
    extends ProductIntroduceManager
{

    private static ProductIntroduceManager_ instance_;
    private Context context_;

    private ProductIntroduceManager_(Context context) {
        context_ = context;
    }

    public static ProductIntroduceManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is cleared while the bean is built and restored
            // afterwards, so construction does not register with it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ProductIntroduceManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        appApplication = HoauAppApplication_.getInstance();
        resourceService = new ResourceService_(context_);
        afterInject();
    }

}
