package at.garreren.gpviz.data;

import at.garreren.gpviz.GPViz;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A named group of protein domains, e.g. one hit type of a domain file. New sets are enabled.
 */
public class GPVDomainSet {
	private String setName;
	private boolean enabled = true;
	private ArrayList<GPVDomain> domains = new ArrayList<GPVDomain>();
	/**
	 * Domains by protein ID, built by updateCache. Null while not built or when the options turn
	 * the protein domain cache off; lookups then scan all domains.
	 */
	private HashMap<String, ArrayList<GPVDomain>> domainsPerProtein = null;

	public String getSetName() {
		return setName;
	}

	public void setSetName(String setName) {
		this.setName = setName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void addDomain(GPVDomain domain) {
		addDomain(domain, true);
	}

	/**
	 * Adding many domains is faster with updateCache false and one updateCache call at the end.
	 */
	public void addDomain(GPVDomain domain, boolean updateCache) {
		domains.add(domain);
		if (updateCache) {
			updateCache();
		}
	}

	/**
	 * Rebuilds the index by protein ID if the options allow the protein domain cache.
	 */
	public void updateCache() {
		if (!GPViz.getInstance().getOptions().isUseProteinDomainCache()) {
			domainsPerProtein = null;
			return;
		}
		HashMap<String, ArrayList<GPVDomain>> cache = new HashMap<String, ArrayList<GPVDomain>>();
		for (GPVDomain domain : domains) {
			ArrayList<GPVDomain> list = cache.get(domain.getProteinId());
			if (list == null) {
				list = new ArrayList<GPVDomain>();
				cache.put(domain.getProteinId(), list);
			}
			list.add(domain);
		}
		domainsPerProtein = cache;
	}

	/**
	 * The domains on the given protein, in the order they were added; empty if there are none.
	 */
	public ArrayList<GPVDomain> getDomainsForProtein(String proteinId) {
		if (domainsPerProtein != null) {
			ArrayList<GPVDomain> list = domainsPerProtein.get(proteinId);
			return list == null ? new ArrayList<GPVDomain>() : list;
		}
		ArrayList<GPVDomain> list = new ArrayList<GPVDomain>();
		for (GPVDomain domain : domains) {
			if (proteinId.equals(domain.getProteinId())) {
				list.add(domain);
			}
		}
		return list;
	}
}
