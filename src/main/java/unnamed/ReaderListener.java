package unnamed;

/**
 * Told when a PanelView closes (onPageChanged) or opens (onPageSelected).
 */
public interface ReaderListener {
	void onPageChanged(PanelView panelView);

	void onPageSelected(PanelView panelView);
}
