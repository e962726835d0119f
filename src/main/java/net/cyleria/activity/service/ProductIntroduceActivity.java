/*
 * Shows a product introduction screen: a header image plus a four-cell grid of product images,
 * each opening a page in the in-app browser. After the views are bound, afterViews fills the grid
 * from drawable resources and then starts queryProductIntroduceInfo on a background thread, which
 * may replace the products field with server data. The click handlers read products: while it is
 * null or empty they open fixed default links, otherwise they take links from it, with the header
 * image using entry 0 and grid cell n using entry n + 1.
 */
package net.cyleria.activity.service;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.misc.BrowserActivity;
import net.cyleria.model.ProduceIntroduceVo;
import net.cyleria.model.ProductIntroduceCheckVersionVo;
import net.cyleria.service.ResourceService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.util.CollectionUtils;

@EActivity(R.layout.activity_product_introduce)
public class ProductIntroduceActivity extends BaseActionBarActivity {

    @ViewById(R.id.grid_view)
    GridView gridView;
    @ViewById(R.id.image_view)
    ImageView imageView;

    @RestService
    ResourceService resourceService;

    /**
     * Null until the background query reports an update; both click handlers use their fixed links
     * while it is null or empty.
     */
    List<ProduceIntroduceVo> products;

    @AfterViews
    void afterViews() {
        initHeader();
        imageView.setImageResource(R.drawable.product1);
        //准备要添加的数据条目
        ArrayList<HashMap<String, Object>> productMap = new ArrayList<HashMap<String, Object>>();

        // Each row map holds only the "image" key, which the adapter binds to R.id.image_item; the
        // order of the rows sets grid positions 0 to 3 as used by onGridItemClick.
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("image", R.drawable.product2);
        productMap.add(map1);

        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("image", R.drawable.product3);
        productMap.add(map2);

        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("image", R.drawable.product4);
        productMap.add(map3);

        HashMap<String, Object> map4 = new HashMap<String, Object>();
        map4.put("image", R.drawable.product5);
        productMap.add(map4);

        SimpleAdapter saImageItems = new SimpleAdapter(this,
                productMap,// 数据来源
                R.layout.griditem_product_introduce,
                //动态数组与ImageItem对应的子项
                new String[]{"image"},
                //ImageItem的XML文件里面的ImageView ID
                new int[]{R.id.image_item});
        //添加并且显示
        gridView.setAdapter(saImageItems);
        // Called last, so the grid is already shown and works with the default links while the
        // server check runs.
        queryProductIntroduceInfo();
    }

    @Background
    void queryProductIntroduceInfo() {
        // Any exception, including one from a null response, is dropped, so products keeps its
        // previous value and the fixed links stay in use.
        try {
            ProductIntroduceCheckVersionVo res = resourceService.checkProductIntroduce("1");
            if (res.isUpdate()) {
                // Only an update replaces products; a response without one leaves the field as it
                // was.
                products = res.getProducts();
            }
        } catch (Exception e) {
        }
    }

    @Click(R.id.image_view)
    void onImageViewClick() {
        String link = "http://mp.weixin.qq.com/s?__biz=MjM5NDAwMDMzNQ==&mid=200188765&idx=2&sn=fe7d2acf61bded9a891d7932e48d1018&scene=1&key=WECHAT_KEY_PLACEHOLDER&ascene=1&uin=WECHAT_UIN_PLACEHOLDER&devicetype=webwx&version=70000001&pass_ticket=WECHAT_PASS_TICKET_PLACEHOLDER";
        // Once server data is present, the header image takes the link of products entry 0.
        if (!CollectionUtils.isEmpty(products)) {
            link = products.get(0).getLink();
        }
        BrowserActivity.browseUrl(this, link, "定日达");
    }

    @ItemClick(R.id.grid_view)
    void onGridItemClick(int position) {
        String link;
        // Grid position n maps to products entry n + 1, because entry 0 belongs to the header
        // image; for example position 2 reads entry 3. Each case also passes its own page title to
        // the browser.
        switch (position) {
            case 0:
                link = "http://mp.weixin.qq.com/s?__biz=MjM5NDAwMDMzNQ==&mid=200188765&idx=3&sn=5acfa4beae6417a4eb5c5d0f01df8b5b&scene=1&key=WECHAT_KEY_PLACEHOLDER&ascene=1&uin=WECHAT_UIN_PLACEHOLDER&devicetype=webwx&version=70000001&pass_ticket=WECHAT_PASS_TICKET_PLACEHOLDER";
                if (!CollectionUtils.isEmpty(products)) {
                    link = products.get(1).getLink();
                }
                BrowserActivity.browseUrl(this, link, "公路零担");
                break;
            case 1:
                link = "http://mp.weixin.qq.com/s?__biz=MjM5NDAwMDMzNQ==&mid=200188765&idx=4&sn=ab027a282aaa1bacb472d648d6777b2e&scene=1&key=WECHAT_KEY_PLACEHOLDER&ascene=1&uin=WECHAT_UIN_PLACEHOLDER&devicetype=webwx&version=70000001&pass_ticket=WECHAT_PASS_TICKET_PLACEHOLDER";
                if (!CollectionUtils.isEmpty(products)) {
                    link = products.get(2).getLink();
                }
                BrowserActivity.browseUrl(this, link, "整车特运");
                break;
            case 2:
                link = "http://mp.weixin.qq.com/s?__biz=MjM5NDAwMDMzNQ==&mid=200188765&idx=5&sn=b23602a477fedc078b38dbb3c06c0f64&scene=1&key=WECHAT_KEY_PLACEHOLDER&ascene=1&uin=WECHAT_UIN_PLACEHOLDER&devicetype=webwx&version=70000001&pass_ticket=WECHAT_PASS_TICKET_PLACEHOLDER";
                if (!CollectionUtils.isEmpty(products)) {
                    link = products.get(3).getLink();
                }
                BrowserActivity.browseUrl(this, link, "增值服务");
                break;
            case 3:
                link = "http://mp.weixin.qq.com/s?__biz=MjM5NDAwMDMzNQ==&mid=200188765&idx=6&sn=cc363f21cf2367cdc3febc101c952eed&scene=1&key=WECHAT_KEY_PLACEHOLDER&ascene=1&uin=WECHAT_UIN_PLACEHOLDER&devicetype=webwx&version=70000001&pass_ticket=WECHAT_PASS_TICKET_PLACEHOLDER";
                if (!CollectionUtils.isEmpty(products)) {
                    link = products.get(4).getLink();
                }
                BrowserActivity.browseUrl(this, link, "电子商务");
                break;
            // The grid has four cells, so any other position does nothing.
            default:
                break;
        }
    }
}
