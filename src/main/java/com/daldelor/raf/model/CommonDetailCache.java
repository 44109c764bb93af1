package com.daldelor.raf.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * 本机缓存明细
 */

@DatabaseTable(tableName = "common_detail_cache")
public class CommonDetailCache extends BaseDaoModel {

    /**
     * 主键
     */
    @DatabaseField(id = true, columnName = "id")
    private String id;

    /**
     * 键
     */
    @DatabaseField(columnName = "key")
    private String key;

    /**
     * 外键
     */
    @DatabaseField(columnName = "pk")
    private String pk;

    /**
     * 值
     */
    @DatabaseField(columnName = "value")
    private String value;

    /**
     * Only value is set, to the full JSON text; id, key and pk are left as they were.
     */
    @Override
    public void fromJsonObject(JSONObject jsonObj) throws Exception {
        this.value = jsonObj.toString();
    }

    @Override
    public JSONObject toJsonObject() throws Exception {
        // value is parsed again on each call, so text that is not a JSON object throws here.
        return new JSONObject(this.value);
    }

    /**
     * @return the key
     */
    public String getKey() {
        // key and pk together form the lookup pair used by the dao helper, and the id is made of
        // both, so one row stands for each pair.
        return key;
    }

    /**
     * @param key
     *            the key to set
     */
    public void setKey(String key) {
        this.key = key;
        this.id = key + "/" + pk;
    }

    /**
     * @return the pk
     */
    public String getPk() {
        return pk;
    }

    /**
     * @param pk
     *            the pk to set
     */
    public void setPk(String pk) {
        this.pk = pk;
        this.id = key + "/" + pk;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value
     *            the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }
}
