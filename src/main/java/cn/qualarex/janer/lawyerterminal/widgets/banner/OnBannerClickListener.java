package cn.qualarex.janer.lawyerterminal.widgets.banner;

/**
 * Has a single abstract method, so it can be given as a lambda.
 */
public interface OnBannerClickListener {
    //Call Back when banner item is clicked
    void OnBannerClick(int position);
}
