package com.valvalio.liblotto.app;

/*   Web page of a game's payouts, made from its URL.
*/
public class PayoutsFragment extends WebViewFragment {

    public static PayoutsFragment newInstance(String url) {
        PayoutsFragment fragment = new PayoutsFragment();
        fragment.setUrl(url);
        return fragment;
    }
}
