/*
 * Supplies Gson with the full generic type List of TalkJsonBean, so that fetched text parses into
 * a list of talks.
 */
package com.dalterel.lovetalk.act;

import com.google.gson.reflect.TypeToken;
import com.dalterel.lovetalk.bean.TalkJsonBean;

import java.util.List;

class TalkListTypeToken extends TypeToken<List<TalkJsonBean>> {

    private final UnfashionableTalkAct activity;

    public TalkListTypeToken(UnfashionableTalkAct activity) {
        super();
        this.activity = activity;
    }
}
