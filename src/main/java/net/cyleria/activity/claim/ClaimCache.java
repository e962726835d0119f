package net.cyleria.activity.claim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cyleria.model.AccidentType;
import net.cyleria.model.AccidentTypeVo;
import net.cyleria.model.CargoNameType;
import net.cyleria.model.CargoNameVo;
import net.cyleria.service.ClaimService;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;

/**
 * Singleton bean for the cargo-name and accident-type lookups. The data is held in static fields,
 * so it is shared by every instance. The loads run one after another in one serial queue, which
 * a reader of the lookups can join to run after them.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ClaimCache {

    static final String SERIAL = "claimCache";
    
    /**
     * Each list holds display names. The *Map fields map a value to its name, and the *ValueMap
     * fields map a name to its value.
     */
    public static List<String> cargoNames = new ArrayList<String>();
    public static Map<String, String> cargoNamesMap = new HashMap<String, String>();
    public static Map<String, String> cargoNamesValueMap = new HashMap<String, String>();
    public static List<String> accidentTypes = new ArrayList<String>();
    public static Map<String, String> accidentTypesMap = new HashMap<String, String>();
    public static Map<String, String> accidentTypesValueMap = new HashMap<String, String>();
    
    @RestService
    ClaimService claimService;
    
    public List<String> getCargoNames() {
        if (cargoNames.size() == 0) {
            initCargoNames();
        }
        return cargoNames;
    }
    
    public List<String> getAccidentTypes() {
        if (accidentTypes.size() == 0) {
            initAccidentTypes();
        }
        return accidentTypes;
    }
    
    public String getCargoNameByValue(String value) {
        if (cargoNames.size() == 0) {
            initCargoNames();
        }
        return cargoNamesMap.get(value);
    }
    
    public String getCargoNameValue(String cargoName) {
        if (cargoNames.size() == 0) {
            initCargoNames();
        }
        return cargoNamesValueMap.get(cargoName);
    }

    public String getAccidentTypeByValue(String value) {
        if (accidentTypes.size() == 0) {
            initAccidentTypes();
        }
        return accidentTypesMap.get(value);
    }
    
    public String getAccidentTypeValue(String accidentType) {
        if (accidentTypes.size() == 0) {
            initAccidentTypes();
        }
        return accidentTypesValueMap.get(accidentType);
    }

    /**
     * Fills the list and both maps in one pass; a load queued behind one that filled them adds
     * nothing. A failure is only logged and leaves the list empty, so the next getter tries
     * again.
     */
    @Background(serial = SERIAL)
    void initCargoNames() {
        try {
            if (cargoNames.size() > 0) {
                return;
            }
            CargoNameVo res = claimService.getCargoName();
            for (CargoNameType cargoNameType : res.getCargoNames()) {
                cargoNames.add(cargoNameType.getCargoName());
                cargoNamesMap.put(cargoNameType.getCargoNameValue(), cargoNameType.getCargoName());
                cargoNamesValueMap.put(cargoNameType.getCargoName(), cargoNameType.getCargoNameValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Background(serial = SERIAL)
    void initAccidentTypes() {
        try {
            if (accidentTypes.size() > 0) {
                return;
            }
            AccidentTypeVo res = claimService.getAccidentTypes();
            for (AccidentType accidentType : res.getAccidentTypes()) {
                accidentTypes.add(accidentType.getAccidentTypeName());
                accidentTypesMap.put(accidentType.getAccidentTypeValue(), accidentType.getAccidentTypeName());
                accidentTypesValueMap.put(accidentType.getAccidentTypeName(), accidentType.getAccidentTypeValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
