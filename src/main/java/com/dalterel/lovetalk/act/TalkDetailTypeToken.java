/*
 * Gson type token that carries the full List<TalkJsonBean> generic type at runtime, with the
 * creating activity kept in a field.
 */
package com.dalterel.lovetalk.act;

import com.google.gson.reflect.TypeToken;
import com.dalterel.lovetalk.bean.TalkJsonBean;

import java.util.List;

class TalkDetailTypeToken extends TypeToken<List<TalkJsonBean>> {

    public final TalkDetailAct act;

    public TalkDetailTypeToken(TalkDetailAct act) {

        this.act = act;
    }
}
