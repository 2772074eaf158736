/*
 * Maps the seven persisted model classes to their Realm proxy classes, so that Realm can build
 * schemas and can create, copy and detach objects of these types. Each per-class method is a chain
 * of equality checks over the same seven classes, and it throws the missing-proxy exception for
 * anything else. Adding a model therefore means extending every chain and MODEL_CLASSES together.
 * Stored table names come from getSimpleClassNameImpl and are mapped back by getClazzImpl. Proxy
 * instances are recognised by their superclass, which is the model class.
 */
package io.realm;

import app.tracking.TimestampRecord;

import app.tracking.CampaignInteraction;

import consent.SdkConfiguration;

import consent.Setting;

import consent.ConsentManagerState;

import consent.ConsentModel;

import consent.UserConsent;

import io.realm.annotations.RealmModule;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;

import dm.ColumnInfo;

import dm.Row;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dispatches by exact class identity through equals. A subclass of a model class is rejected by
 * every chain except hasPrimaryKeyImpl, which uses isAssignableFrom.
 */
@RealmModule
class CyrifenSchemaModuleMediator extends RealmProxyMediator {

    /**
     * Fixed set of the seven model classes this module handles. It is wrapped as unmodifiable so
     * callers cannot add or remove entries, and getModelClasses returns this same instance.
     */
    public static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(7);
        modelClasses.add(TimestampRecord.class);
        modelClasses.add(CampaignInteraction.class);
        modelClasses.add(SdkConfiguration.class);
        modelClasses.add(Setting.class);
        modelClasses.add(ConsentManagerState.class);
        modelClasses.add(ConsentModel.class);
        modelClasses.add(UserConsent.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    public CyrifenSchemaModuleMediator() {
    }

    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update,
                                                 Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // obj is either a generated proxy or an instance of the model class itself
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Each branch looks up the model's column info from the realm's schema and casts it to the
        // proxy's own column-info type. That proxy then copies the object in, with update, cache
        // and flags passed through unchanged. TimestampRecord is handled by SettingsRealmProxy,
        // matching its stored name.
        if (clazz.equals(TimestampRecord.class)) {
            return clazz.cast(SettingsRealmProxy.copyOrUpdate(realm, (SettingsRealmProxy.SettingsColumnInfo) realm.getSchema().getColumnInfo(TimestampRecord.class), (TimestampRecord) obj, update, cache, flags));
        } else if (clazz.equals(CampaignInteraction.class)) {
            return clazz.cast(CampaignInteractionRealmProxy.copyOrUpdate(realm, (CampaignInteractionRealmProxy.CampaignInteractionColumnInfo) realm.getSchema().getColumnInfo(CampaignInteraction.class), (CampaignInteraction) obj, update, cache, flags));
        } else if (clazz.equals(SdkConfiguration.class)) {
            return clazz.cast(SdkConfigurationRealmProxy.copyOrUpdate(realm, (SdkConfigurationRealmProxy.SdkConfigurationColumnInfo) realm.getSchema().getColumnInfo(SdkConfiguration.class), (SdkConfiguration) obj, update, cache, flags));
        } else if (clazz.equals(Setting.class)) {
            return clazz.cast(SettingRealmProxy.copyOrUpdate(realm, (SettingRealmProxy.SettingColumnInfo) realm.getSchema().getColumnInfo(Setting.class), (Setting) obj, update, cache, flags));
        } else if (clazz.equals(ConsentManagerState.class)) {
            return clazz.cast(ConsentManagerStateRealmProxy.copyOrUpdate(realm, (ConsentManagerStateRealmProxy.ConsentManagerStateColumnInfo) realm.getSchema().getColumnInfo(ConsentManagerState.class), (ConsentManagerState) obj, update, cache, flags));
        } else if (clazz.equals(ConsentModel.class)) {
            return clazz.cast(ConsentModelRealmProxy.copyOrUpdate(realm, (ConsentModelRealmProxy.ConsentModelColumnInfo) realm.getSchema().getColumnInfo(ConsentModel.class), (ConsentModel) obj, update, cache, flags));
        } else if (clazz.equals(UserConsent.class)) {
            return clazz.cast(UserConsentRealmProxy.copyOrUpdate(realm, (UserConsentRealmProxy.UserConsentColumnInfo) realm.getSchema().getColumnInfo(UserConsent.class), (UserConsent) obj, update, cache, flags));
        } else {
            // Reached for any class outside the seven, for example an unrelated RealmModel or a
            // subclass of a model class, because the comparison is exact.
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds the column index info for one model by delegating to that model's proxy with the
     * schema info it is given. checkClass runs before any dispatch.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        RealmProxyMediator.checkClass(clazz);

        if (clazz.equals(TimestampRecord.class)) {
            return SettingsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CampaignInteraction.class)) {
            return CampaignInteractionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SdkConfiguration.class)) {
            return SdkConfigurationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Setting.class)) {
            return SettingRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ConsentManagerState.class)) {
            return ConsentManagerStateRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ConsentModel.class)) {
            return ConsentModelRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserConsent.class)) {
            return UserConsentRealmProxy.createColumnInfo(schemaInfo);
        } else {
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * Produces a standalone copy of a managed object. Depth always starts at 0 and maxDepth bounds
     * how far the proxy follows links, while cache is handed to the proxy unchanged. Unlike
     * copyOrUpdate, the argument must be a proxy. A plain model instance has a superclass other
     * than its model class, so it falls through to the exception.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // realmObject is a generated proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") Class<E> superclass = (Class<E>) realmObject.getClass().getSuperclass();

        if (superclass.equals(TimestampRecord.class)) {
            return superclass.cast(SettingsRealmProxy.createDetachedCopy((TimestampRecord) realmObject, 0, maxDepth, cache));
        } else if (superclass.equals(CampaignInteraction.class)) {
            return superclass.cast(CampaignInteractionRealmProxy.createDetachedCopy((CampaignInteraction) realmObject, 0, maxDepth, cache));
        } else if (superclass.equals(SdkConfiguration.class)) {
            return superclass.cast(SdkConfigurationRealmProxy.createDetachedCopy((SdkConfiguration) realmObject, 0, maxDepth, cache));
        } else if (superclass.equals(Setting.class)) {
            return superclass.cast(SettingRealmProxy.createDetachedCopy((Setting) realmObject, 0, maxDepth, cache));
        } else if (superclass.equals(ConsentManagerState.class)) {
            return superclass.cast(ConsentManagerStateRealmProxy.createDetachedCopy((ConsentManagerState) realmObject, 0, maxDepth, cache));
        } else if (superclass.equals(ConsentModel.class)) {
            return superclass.cast(ConsentModelRealmProxy.createDetachedCopy((ConsentModel) realmObject, 0, maxDepth, cache));
        } else if (superclass.equals(UserConsent.class)) {
            return superclass.cast(UserConsentRealmProxy.createDetachedCopy((UserConsent) realmObject, 0, maxDepth, cache));
        } else {
            throw RealmProxyMediator.getMissingProxyClassException(superclass);
        }
    }

    /**
     * Must stay the exact inverse of getSimpleClassNameImpl. Stored names differ from Java names:
     * "Settings" is TimestampRecord and "CyrifenConfiguration" is SdkConfiguration. "Setting" and
     * "Settings" are distinct entries.
     */
    @Override
    public Class<? extends RealmModel> getClazzImpl(String className) {
        // Names are compared case-sensitively, so "settings" matches nothing and ends in the
        // exception below.
        RealmProxyMediator.checkClassName(className);

        if (className.equals("Settings")) {
            return TimestampRecord.class;
        } else if (className.equals("CampaignInteraction")) {
            return CampaignInteraction.class;
        } else if (className.equals("CyrifenConfiguration")) {
            return SdkConfiguration.class;
        } else if (className.equals("Setting")) {
            return Setting.class;
        } else if (className.equals("ConsentManagerState")) {
            return ConsentManagerState.class;
        } else if (className.equals("ConsentModel")) {
            return ConsentModel.class;
        } else if (className.equals("UserConsent")) {
            return UserConsent.class;
        }
        // An unknown name throws instead of returning null.
        throw RealmProxyMediator.getMissingProxyClassException(className);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A new mutable map is built on every call, with one entry per model keyed by its Java
        // class.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(7);
        infoMap.put(TimestampRecord.class, SettingsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CampaignInteraction.class, CampaignInteractionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SdkConfiguration.class, SdkConfigurationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Setting.class, SettingRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ConsentManagerState.class, ConsentManagerStateRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ConsentModel.class, ConsentModelRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserConsent.class, UserConsentRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns the shared unmodifiable set, not a copy.
        return MODEL_CLASSES;
    }

    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Round trip example: getClazzImpl(getSimpleClassNameImpl(TimestampRecord.class)) goes
        // through "Settings" and yields TimestampRecord.class again. A name changed here without
        // the matching change in getClazzImpl breaks that round trip.
        RealmProxyMediator.checkClass(clazz);

        if (clazz.equals(TimestampRecord.class)) {
            return "Settings";
        } else if (clazz.equals(CampaignInteraction.class)) {
            return "CampaignInteraction";
        } else if (clazz.equals(SdkConfiguration.class)) {
            return "CyrifenConfiguration";
        } else if (clazz.equals(Setting.class)) {
            return "Setting";
        } else if (clazz.equals(ConsentManagerState.class)) {
            return "ConsentManagerState";
        } else if (clazz.equals(ConsentModel.class)) {
            return "ConsentModel";
        } else if (clazz.equals(UserConsent.class)) {
            return "UserConsent";
        } else {
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean hasPrimaryKeyImpl(Class<? extends RealmModel> clazz) {
        // True for five of the seven models, and false for TimestampRecord and
        // CampaignInteraction. Because isAssignableFrom also accepts subclasses such as proxies, a
        // proxy class answers the same as its model. An unknown class yields false instead of
        // throwing, unlike the other lookups.
        return SdkConfiguration.class.isAssignableFrom(clazz) ||
            Setting.class.isAssignableFrom(clazz) ||
            ConsentManagerState.class.isAssignableFrom(clazz) ||
            ConsentModel.class.isAssignableFrom(clazz) ||
            UserConsent.class.isAssignableFrom(clazz);
    }

    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        // Each known model answers false, so none is treated as embedded. An unknown class still
        // throws.
        if (clazz.equals(TimestampRecord.class)) {
            return false;
        } else if (clazz.equals(CampaignInteraction.class)) {
            return false;
        } else if (clazz.equals(SdkConfiguration.class)) {
            return false;
        } else if (clazz.equals(Setting.class)) {
            return false;
        } else if (clazz.equals(ConsentManagerState.class)) {
            return false;
        } else if (clazz.equals(ConsentModel.class)) {
            return false;
        } else if (clazz.equals(UserConsent.class)) {
            return false;
        } else {
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The shared object context is filled with the realm, row, column info and field options
        // before the proxy is constructed. The finally block clears it in every case, including an
        // unknown class or a failed cast, so no stale row stays in the context afterwards.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives as Object and is cast here. A non-BaseRealm argument fails with
            // ClassCastException inside the try, so clear still runs.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            RealmProxyMediator.checkClass(clazz);

            if (clazz.equals(TimestampRecord.class)) {
                return clazz.cast(new SettingsRealmProxy());
            } else if (clazz.equals(CampaignInteraction.class)) {
                return clazz.cast(new CampaignInteractionRealmProxy());
            } else if (clazz.equals(SdkConfiguration.class)) {
                return clazz.cast(new SdkConfigurationRealmProxy());
            } else if (clazz.equals(Setting.class)) {
                return clazz.cast(new SettingRealmProxy());
            } else if (clazz.equals(ConsentManagerState.class)) {
                return clazz.cast(new ConsentManagerStateRealmProxy());
            } else if (clazz.equals(ConsentModel.class)) {
                return clazz.cast(new ConsentModelRealmProxy());
            } else if (clazz.equals(UserConsent.class)) {
                return clazz.cast(new UserConsentRealmProxy());
            } else {
                throw RealmProxyMediator.getMissingProxyClassException(clazz);
            }
        } finally {
            objectContext.clear();
        }
    }

    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E obj, E parentObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // No model here is embedded, so each known parent class ends in the not-embedded exception
        // with the qualified name listed for it, and the method never returns normally. The class
        // is read from the parent's superclass, so parentObject is expected to be a proxy.
        Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) parentObject.getClass().getSuperclass();

        if (clazz.equals(TimestampRecord.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("ai.cyrifen.sdk.core.Settings");
        } else if (clazz.equals(CampaignInteraction.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("ai.cyrifen.sdk.core.CampaignInteraction");
        } else if (clazz.equals(SdkConfiguration.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.CyrifenConfiguration");
        } else if (clazz.equals(Setting.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.Setting");
        } else if (clazz.equals(ConsentManagerState.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.ConsentManagerState");
        } else if (clazz.equals(ConsentModel.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.ConsentModel");
        } else if (clazz.equals(UserConsent.class)) {
            throw RealmProxyMediator.getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.UserConsent");
        } else {
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * Answers true unconditionally.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
