/*
 * Singleton bean that owns a ProductIntroduceData built from the application object;
 * checkProductIntroduceVersion simply forwards to its queryProductIntroduceVersion. afterInject
 * has to run after appApplication is injected, since the data object is built from it and a call
 * before then would find productIntroduceData null.
 */
package net.cyleria.activity.service;

import java.util.List;

import net.cyleria.HoauAppApplication;
import net.cyleria.da.ProductIntroduceData;
import net.cyleria.model.ProduceIntroduceVo;
import net.cyleria.service.ResourceService;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;

@EBean(scope = EBean.Scope.Singleton)
public class ProductIntroduceManager {

	@RestService
	ResourceService resourceService;

	@App
	HoauAppApplication appApplication;

	boolean isUpdate;

	List<ProduceIntroduceVo> products;

	ProductIntroduceData productIntroduceData;

	@AfterInject
	void afterInject() {
		// The null check keeps a repeated afterInject call from replacing an existing data object.
		if (productIntroduceData == null) {
			productIntroduceData = new ProductIntroduceData(appApplication);
		}
	}

	public void checkProductIntroduceVersion(){
		productIntroduceData.queryProductIntroduceVersion();
	}
}
