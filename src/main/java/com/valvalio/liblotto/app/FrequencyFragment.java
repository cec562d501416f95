package com.valvalio.liblotto.app;

/*   Web page of a game's number frequency chart, made from its URL.
*/
public class FrequencyFragment extends PayoutsFragment {

    public static FrequencyFragment newInstance(String url) {
        FrequencyFragment fragment = new FrequencyFragment();
        fragment.setUrl(url);
        return fragment;
    }
}
