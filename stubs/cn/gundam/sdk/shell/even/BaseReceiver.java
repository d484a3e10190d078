// Stand-in for the platform SDK's shell framework: a receiver is attached to EventPublisher from
// its construction until detach().
package cn.gundam.sdk.shell.even;

public class BaseReceiver {
    public BaseReceiver() {
        EventPublisher.instance().attach(this);
    }

    public void detach() {
        EventPublisher.instance().detach(this);
    }
}
