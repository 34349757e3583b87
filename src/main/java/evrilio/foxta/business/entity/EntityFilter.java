package evrilio.foxta.business.entity;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.util.Pair;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.Role;

/**
 * The alone entities of a list (those of the groups included), sorted by kind of role, then by class of geometry.
 * A kind of role is a pair (type name of the role, class of the role); a role in a group counts as the group's role.
 */
public class EntityFilter {
	private final Map<Pair<String, Class<?>>, Map<Class<?>, List2<AloneEntity>>> mappedEntities = new LinkedHashMap<>();

	public EntityFilter(Iterable<? extends Entity> entities) {
		List2<AloneEntity> aloneEntities = new SmartList<>();
		for (Entity entity : entities) {
			if (entity instanceof GroupEntity) {
				aloneEntities.addAll(new SmartList<>(((GroupEntity) entity).getAloneEntities()));
			} else {
				aloneEntities.add((AloneEntity) entity);
			}
		}
		for (AloneEntity aloneEntity : aloneEntities) {
			Role role = aloneEntity.getRole() instanceof InGroupRole ? ((InGroupRole) aloneEntity.getRole()).getRole() : aloneEntity.getRole();
			mappedEntities.computeIfAbsent(new Pair<>(role.getTypeName(), role.getClass()), key -> new LinkedHashMap<>())
				.computeIfAbsent(aloneEntity.getGeometry().getClass(), key -> new SmartList<>())
				.add(aloneEntity);
		}
	}

	/** The kinds of role found, by type name. */
	public Sequence<Pair<String, Class<?>>> getSortedRolesClasses() {
		SmartList<Pair<String, Class<?>>> kinds = new SmartList<>(mappedEntities.keySet());
		kinds.sort(Comparator.comparing(Pair::getKey));
		return kinds;
	}

	/** For each kind of role, the alone entities of each class of geometry. */
	public Map<Pair<String, Class<?>>, Map<Class<?>, List2<AloneEntity>>> getMappedEntities() {
		return mappedEntities;
	}
}
