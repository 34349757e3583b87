package evrilio.foxta.business.module.tasplaq;
import java.util.Collections;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.XMLExportable;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.foxtaobject.ConcentratedLoadZone;
import evrilio.foxta.business.foxtaobject.DisablingZone;
import evrilio.foxta.business.foxtaobject.DistributedLoadZone;
import evrilio.foxta.business.foxtaobject.LineicLoadGroup;
import evrilio.foxta.business.foxtaobject.PlasticizedNodeZone;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.PlateZone;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.RefinementInterval;
import evrilio.foxta.business.foxtaobject.RefinementPoint;
import evrilio.foxta.business.foxtaobject.RefinementSurface;
import evrilio.foxta.business.foxtaobject.UnstuckNodeZone;
import evrilio.foxta.business.module.Variant;

public class TasplaqVariant extends AbstractModifiable
    implements Variant<TasplaqVariant>, SynchronizableTerrainable,
    XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>,
    EntityContainer
{
    private final Plate _plaque;
    
    private final PlateZone zonesMateriau;
    private final DistributedLoadZone zonesChargementsRepartis;
    private final ConcentratedLoadZone zonesChargementsNoeuds;
    private final DisablingZone zonesDesactivees;
    private final LineicLoadGroup horizontalLineicLoads;
    private final LineicLoadGroup verticalLineicLoads;
    private final UnstuckNodeZone zonesNoeudsDecolles;
    private final PlasticizedNodeZone zonesNoeudsPlastifies;
    
    private double maximalStep;
    private final List2<RefinementCoordinate> xRefinementCoordinates;
    private final List2<RefinementCoordinate> yRefinementCoordinates;
    private final List2<RefinementPoint> refinementPoints;
    private final List2<RefinementInterval> xRefinementIntervals;
    private final List2<RefinementInterval> yRefinementIntervals;
    private final List2<RefinementSurface> refinementSurfaces;
    private boolean localizedRefinementsEnabled;
    private boolean xkurDefined;
    private double xkur;
    private MeshOptions meshOptions;
    
    
    
    /**
     * Removes the vertical coordinate component at the specified index.
     */
    public void removeYRefinementCoordinate(final int index)
    {
        yRefinementCoordinates.remove(index);
        
        setAsModified(this);
    }
    
    /**
     * Removes each vertical coordinate component.
     */
    public void removeYRefinementCoordinates()
    {
        yRefinementCoordinates.clear();
        
        setAsModified(this);
    }
    
    
    
    /**
     * Returns the refinement point component at the specified index.
     */
    public RefinementPoint getRefinementPoint(final int index) {
        return refinementPoints.get(index);
    }
    
    /**
     * Returns each refinement point component as an array.
     */
    public RefinementPoint[] getRefinementPoints() {
        return refinementPoints.toArray(new RefinementPoint[refinementPoints.size()]);
    }
    
    /**
     * Returns the number of refinement point components.
     */
    public int getRefinementPointCount() {
        return refinementPoints.size();
    }
    
    /**
     * Adds the specified refinement point component.
     */
    public void addRefinementPoint(final RefinementPoint component)
    {
        refinementPoints.add(component);
        
        setAsModified(this);
    }
    
    /**
     * Removes the refinement point component at the specified index.
     */
    public void removeRefinementPoint(final int index)
    {
        refinementPoints.remove(index);
        
        setAsModified(this);
    }
    
    /**
     * Removes each refinement point component.
     */
    public void removeRefinementPoints()
    {
        refinementPoints.clear();
        
        setAsModified(this);
    }
    
    
    
    /**
     * Returns the horizontal refinement interval component at the specified index.
     */
    public RefinementInterval getXRefinementInterval(final int index) {
        return xRefinementIntervals.get(index);
    }
    
    /**
     * Returns each horizontal refinement interval component as an array.
     */
    public RefinementInterval[] getXRefinementIntervals() {
        return xRefinementIntervals.toArray(new RefinementInterval[xRefinementIntervals.size()]);
    }
    
    /**
     * Returns the number of horizontal refinemet interval components.
     */
    public int getXRefinementIntervalCount() {
        return xRefinementIntervals.size();
    }
    
    /**
     * Adds the specified horizontal refinement interval component.
     */
    public void addXRefinementInterval(final RefinementInterval component)
    {
        xRefinementIntervals.add(component);
        
        setAsModified(this);
    }
    
    /**
     * Removes the horizontal refinement interval component at the specified index.
     */
    public void removeXRefinementInterval(final int index)
    {
        xRefinementIntervals.remove(index);
        
        setAsModified(this);
    }
    
    /**
     * Removes each horizontal refinement interval component.
     */
    public void removeXRefinementIntervals()
    {
        xRefinementIntervals.clear();
        
        setAsModified(this);
    }
    
    
    
    /**
     * Returns the vertical refinement interval component at the specified index.
     */
    public RefinementInterval getYRefinementInterval(final int index) {
        return yRefinementIntervals.get(index);
    }
    
    /**
     * Returns each vertical refinement interval component as an array.
     */
    public RefinementInterval[] getYRefinementIntervals() {
        return yRefinementIntervals.toArray(new RefinementInterval[yRefinementIntervals.size()]);
    }
    
    /**
     * Returns the number of vertical refinement interval components.
     */
    public int getYRefinementIntervalCount() {
        return yRefinementIntervals.size();
    }
    
    /**
     * Adds the specified vertical refinement interval component.
     */
    public void addYRefinementInterval(final RefinementInterval component)
    {
        yRefinementIntervals.add(component);
        
        setAsModified(this);
    }
    
    /**
     * Removes the vertical refinement interval component at the specified index.
     */
    public void removeYRefinementInterval(final int index)
    {
        yRefinementIntervals.remove(index);
        
        setAsModified(this);
    }
    
    /**
     * Removes each vertical refinement interval component.
     */
    public void removeYRefinementIntervals()
    {
        yRefinementIntervals.clear();
        
        setAsModified(this);
    }
    
    
    
    /**
     * Returns the refinement surface component at the specified index.
     */
    public RefinementSurface getRefinementSurface(final int index) {
        return refinementSurfaces.get(index);
    }
    
    /**
     * Returns each refinement surface component as an array.
     */
    public RefinementSurface[] getRefinementSurfaces() {
        return refinementSurfaces.toArray(new RefinementSurface[refinementSurfaces.size()]);
    }
    
    /**
     * Returns the number of refinement surface components.
     */
    public int getRefinementSurfaceCount() {
        return refinementSurfaces.size();
    }
    
    /**
     * Adds the specified refinement surface component.
     */
    public void addRefinementSurface(final RefinementSurface component)
    {
        refinementSurfaces.add(component);
        
        setAsModified(this);
    }
    
    /**
     * Removes the refinement surface component at the specified index.
     */
    public void removeRefinementSurface(final int index)
    {
        refinementSurfaces.remove(index);
        
        setAsModified(this);
    }
    
    /**
     * Removes each refinement surface component.
     */
    public void removeRefinementSurfaces()
    {
        refinementSurfaces.clear();
        
        setAsModified(this);
    }
    
    
    
    public boolean isLocalizedRefinementsEnabled() {
        return localizedRefinementsEnabled;
    }
    
    public void setLocalizedRefinementsEnabled(final boolean localizedRefinementsEnabled)
    {
        if (this.localizedRefinementsEnabled != localizedRefinementsEnabled) {
            setAsModified(this);
        }
        this.localizedRefinementsEnabled = localizedRefinementsEnabled;
    }
    
    
    
    public boolean isXkurDefined() {
        return xkurDefined;
    }
    
    public void setXkurDefined(final boolean xkurDefined)
    {
        if (this.xkurDefined != xkurDefined) {
            setAsModified(this);
        }
        this.xkurDefined = xkurDefined;
    }
    
    
    
    public double getXkur() {
        return xkur;
    }
    
    public void setXkur(final double xkur)
    {
        if (this.xkur != xkur) {
            setAsModified(this);
        }
        this.xkur = xkur;
    }
    
    
    
    public MeshOptions getMeshOptions() {
        return meshOptions;
    }
    
    
    
    public AutomaticMesh generateAutomaticMesh()
    {
        if (_plaque.getPlateMode().isUsableInTasplaq3D())  // 3D.
        {
            // No meshing step.
            if (maximalStep <= 0)
            {
                // Returns the minimal mesh, composed of only two abscissae and two ordinates.
                return new Automatic3DMesh(new double[] { 0, 1 }, new double[] { 0, 1 });
            }
            
            final List2<Double> xAbscissae = new SmartList<Double>();
            final List2<Double> yOrdinates = new SmartList<Double>();
            
            // Zones with material.
            for (final ZoneValue z : zonesMateriau.getZones())
            {
                final Double zMinX = z.getMinX();
                if (!xAbscissae.contains(zMinX)) {
                    xAbscissae.add(zMinX);
                }
                final Double zMaxX = z.getMaxX();
                if (!xAbscissae.contains(zMaxX)) {
                    xAbscissae.add(zMaxX);
                }
                final Double zMinY = z.getMinY();
                if (!yOrdinates.contains(zMinY)) {
                    yOrdinates.add(zMinY);
                }
                final Double zMaxY = z.getMaxY();
                if (!yOrdinates.contains(zMaxY)) {
                    yOrdinates.add(zMaxY);
                }
            }
            // Disabled zones.
            for (final ZoneValue z : zonesDesactivees.getZones())
            {
                final Double zMinX = z.getMinX();
                if (!xAbscissae.contains(zMinX)) {
                    xAbscissae.add(zMinX);
                }
                final Double zMaxX = z.getMaxX();
                if (!xAbscissae.contains(zMaxX)) {
                    xAbscissae.add(zMaxX);
                }
                final Double zMinY = z.getMinY();
                if (!yOrdinates.contains(zMinY)) {
                    yOrdinates.add(zMinY);
                }
                final Double zMaxY = z.getMaxY();
                if (!yOrdinates.contains(zMaxY)) {
                    yOrdinates.add(zMaxY);
                }
            }
            // Distributed load zones.
            for (final ZoneValue z : zonesChargementsRepartis.getZones())
            {
                final Double zMinX = z.getMinX();
                if (!xAbscissae.contains(zMinX)) {
                    xAbscissae.add(zMinX);
                }
                final Double zMaxX = z.getMaxX();
                if( !xAbscissae.contains( zMaxX ) ) {
                    xAbscissae.add( zMaxX );
                }
                final Double zMinY = z.getMinY();
                if (!yOrdinates.contains(zMinY)) {
                    yOrdinates.add(zMinY);
                }
                final Double zMaxY = z.getMaxY();
                if (!yOrdinates.contains(zMaxY)) {
                    yOrdinates.add(zMaxY);
                }
            }
            // Horizontal lineic loads.
            for (final evrilio.foxta.business.foxtaobject.LineicLoad c : horizontalLineicLoads.getLoads())
            {
                final Double cPrecAbscissa = c.getPerpendicularBeginPosition();
                if (!xAbscissae.contains(cPrecAbscissa)) {
                    xAbscissae.add(cPrecAbscissa);
                }
                final Double cSuivAbscissa = c.getPerpendicularEndPosition();
                if (!xAbscissae.contains(cSuivAbscissa)) {
                    xAbscissae.add(cSuivAbscissa);
                }
                final Double cOrdinate = c.getParallelPosition();
                if (!yOrdinates.contains( cOrdinate)) {
                    yOrdinates.add(cOrdinate);
                }
            }
            // Vertical lineic loads.
            for (final evrilio.foxta.business.foxtaobject.LineicLoad c : verticalLineicLoads.getLoads())
            {
                final Double cAbscissa = c.getParallelPosition();
                if (!xAbscissae.contains(cAbscissa)) {
                    xAbscissae.add(cAbscissa);
                }
                final Double cPrecOrdinate = c.getPerpendicularBeginPosition();
                if (!yOrdinates.contains(cPrecOrdinate)) {
                    yOrdinates.add(cPrecOrdinate);
                }
                final Double cSuivOrdinate = c.getPerpendicularEndPosition();
                if (!yOrdinates.contains(cSuivOrdinate)) {
                    yOrdinates.add(cSuivOrdinate);
                }
            }
            // Nodal load zones.
            for (final ZoneValue z : zonesChargementsNoeuds.getZones())
            {
                final Double zMinX = z.getMinX();
                if (!xAbscissae.contains(zMinX)) {
                    xAbscissae.add(zMinX);
                }
                final Double zMinY = z.getMinY();
                if (!yOrdinates.contains(zMinY)) {
                    yOrdinates.add(zMinY);
                }
            }
            // Unstuck node zones.
            if (_plaque.isDecollementPlastificationManuel())
            {
                for (final ZoneValue z : zonesNoeudsDecolles.getZones())
                {
                    final Double zMinX = z.getMinX();
                    if (!xAbscissae.contains(zMinX)) {
                        xAbscissae.add(zMinX);
                    }
                    final Double zMaxX = z.getMaxX();
                    if (!xAbscissae.contains(zMaxX)) {
                        xAbscissae.add(zMaxX);
                    }
                    final Double zMinY = z.getMinY();
                    if (!yOrdinates.contains( zMinY ) ) {
                        yOrdinates.add( zMinY );
                    }
                    final Double zMaxY = z.getMaxY();
                    if (!yOrdinates.contains(zMaxY)) {
                        yOrdinates.add(zMaxY);
                    }
                }
                // Plasticized node zones.
                for (final ZoneValue z : zonesNoeudsPlastifies.getZones())
                {
                    final Double zMinX = z.getMinX();
                    if (!xAbscissae.contains(zMinX)) {
                        xAbscissae.add(zMinX);
                    }
                    final Double zMaxX = z.getMaxX();
                    if (!xAbscissae.contains(zMaxX)) {
                        xAbscissae.add(zMaxX);
                    }
                    final Double zMinY = z.getMinY();
                    if (!yOrdinates.contains(zMinY)) {
                        yOrdinates.add(zMinY);
                    }
                    final Double zMaxY = z.getMaxY();
                    if (!yOrdinates.contains(zMaxY)) {
                        yOrdinates.add(zMaxY);
                    }
                }
            }
            // Localized meshing coordinates.
            if (localizedRefinementsEnabled)
            {
                for (final RefinementCoordinate l : xRefinementCoordinates)
                {
                    final Double lCoordinate = l.getCoordinate();
                    if (!xAbscissae.contains(lCoordinate)) {
                        xAbscissae.add(lCoordinate);
                    }
                }
                for( final RefinementCoordinate l : yRefinementCoordinates )
                {
                    final Double lCoordinate = l.getCoordinate();
                    if (!yOrdinates.contains(lCoordinate)) {
                        yOrdinates.add(lCoordinate);
                    }
                }
                // Refinement points.
                for (final RefinementPoint p : refinementPoints)
                {
                    final Double pX = p.getX();
                    if (!xAbscissae.contains(pX)) {
                        xAbscissae.add(pX);
                    }
                    final Double pY = p.getY();
                    if (!yOrdinates.contains(pY)) {
                        yOrdinates.add(pY);
                    }
                }
            }
            // Horizontal refinement intervals.
            for (final RefinementInterval i : xRefinementIntervals)
            {
                final Double iCoordinate1 = i.getCoordinate1();
                if (!xAbscissae.contains(iCoordinate1)) {
                    xAbscissae.add(iCoordinate1);
                }
                final Double iCoordinate2 = i.getCoordinate2();
                if (!xAbscissae.contains(iCoordinate2)) {
                    xAbscissae.add(iCoordinate2);
                }
            }
            // Vertical refinement intervals.
            for (final RefinementInterval i : yRefinementIntervals)
            {
                final Double iCoordinate1 = i.getCoordinate1();
                if (!yOrdinates.contains(iCoordinate1)) {
                    yOrdinates.add(iCoordinate1);
                }
                final Double iCoordinate2 = i.getCoordinate2();
                if (!yOrdinates.contains(iCoordinate2)) {
                    yOrdinates.add(iCoordinate2);
                }
            }
            // Refinement surfaces.
            for (final RefinementSurface s : refinementSurfaces) {
                // X coordinates.
                {
                    final Double sX1 = s.getX1();
                    if (!xAbscissae.contains(sX1)) {
                        xAbscissae.add(sX1);
                    }
                    final Double sX2 = s.getX2();
                    if (!xAbscissae.contains(sX2)) {
                        xAbscissae.add(sX2);
                    }
                }
                // Y coordinates.
                {
                    final Double sY1 = s.getY1();
                    if (!yOrdinates.contains(sY1)) {
                        yOrdinates.add(sY1);
                    }
                    final Double sY2 = s.getY2();
                    if (!yOrdinates.contains(sY2)) {
                        yOrdinates.add(sY2);
                    }
                }
            }
            // The origin's abscissa and ordinate are mandatory.
            final Double origin = 0d;
            if (!xAbscissae.contains(origin)) {
                xAbscissae.add(origin);
            }
            if (!yOrdinates.contains(origin)) {
                yOrdinates.add(origin);
            }

            // Sorts the abscissae and ordinates that have already been found,
            // so that intermediate abscissae and ordinates can be found.
            Collections.sort(xAbscissae);
            Collections.sort(yOrdinates);

            // Intermediate abscissae.
            final List2<Double> xSubdivisions = new SmartList<Double>();
            for (int i = 1; i < xAbscissae.size(); i++)
            {
                final double im1 = xAbscissae.get(i - 1);
                final double i0 = xAbscissae.get(i);
                final double diff = i0 - im1;
                final double mid = (im1 + i0) / 2;
                // Refinement ratio as multiplied by each correctly configured
                // interval and surface; (identity element is 1, as multiplication is used).
                double ratio = 1;
                for (final RefinementInterval itv : xRefinementIntervals)
                {
                    if (itv.containsCoordinate(mid)
                        && (itv.getRatio() > 0))  // checked for sanity
                    {
                        ratio *= itv.getRatio();
                    }
                }
                for (final RefinementSurface srf : refinementSurfaces)
                {
                    if (srf.containsX(mid)
                        && (srf.getRatio() > 0))  // checked for sanity
                    {
                        ratio *= srf.getRatio();
                    }
                }
                final int elemCount = Tasplaq.countSubdivisions(diff, maximalStep / ratio);
                // Performs interpolation in order to place a new element
                // between each pair of consecutive abscissae.
                for (int k = 1; k < elemCount; k++)
                {
                    final double pos = (double)k / elemCount;
                    xSubdivisions.add((im1 * (1 - pos)) + (i0 * pos));
                }
            }

            // Intermediate ordinates.
            final List2<Double> ySubdivisions = new SmartList<Double>();
            for (int i = 1; i < yOrdinates.size(); i++)
            {
                final double im1 = yOrdinates.get(i - 1);
                final double i0 = yOrdinates.get(i);
                final double diff = i0 - im1;
                final double mid = (im1 + i0) / 2;
                // Refinement ratio as multiplied by each correctly configured
                // interval and surface; (identity element is 1, as multiplication is used).
                double ratio = 1;
                for (final RefinementInterval itv : yRefinementIntervals)
                {
                    if (itv.containsCoordinate(mid)
                        && (itv.getRatio() > 0))  // checked for sanity
                    {
                        ratio *= itv.getRatio();
                    }
                }
                for (final RefinementSurface srf : refinementSurfaces)
                {
                    if (srf.containsY(mid)
                        && (srf.getRatio() > 0))  // checked for sanity
                    {
                        ratio *= srf.getRatio();
                    }
                }
                final int elemCount = Tasplaq.countSubdivisions(diff, maximalStep / ratio);
                // Performs interpolation in order to place a new element
                // between each pair of consecutive ordinates.
                for (int k = 1; k < elemCount; k++)
                {
                    final double pos = (double)k / elemCount;
                    ySubdivisions.add((im1 * (1 - pos)) + (i0 * pos));
                }
            }

            // Adds calculated abscissae and ordinates to the final mesh.
            xAbscissae.addAll(xSubdivisions);
            yOrdinates.addAll(ySubdivisions);
            Collections.sort(xAbscissae);
            Collections.sort(yOrdinates);

            if ((xAbscissae.size() < 2) || (yOrdinates.size() < 2)) {
                return new Automatic3DMesh(new double[] { 0, 1 }, new double[] { 0, 1 });
            } else {
                return new Automatic3DMesh(Tasplaq.unboxList(xAbscissae), Tasplaq.unboxList(yOrdinates));
            }
        }
        else  // 2D.
        {
            // No meshing step.
            if (maximalStep <= 0) {
                return new Automatic2DMesh(new double[] { 0, 1 });
            }
            
            final List2<Double> xAbscissae = new SmartList<Double>();
            
            // Zones with material.
            for (final ZoneValue z : zonesMateriau.getZones())
            {
                final Double zMinX = z.getMinX();
                if (!xAbscissae.contains(zMinX)) {
                    xAbscissae.add(zMinX);
                }
                final Double zMaxX = z.getMaxX();
                if (!xAbscissae.contains(zMaxX)) {
                    xAbscissae.add(zMaxX);
                }
            }
            // Disabled zones.
            for (final ZoneValue z : zonesDesactivees.getZones())
            {
                final Double zMinX = z.getMinX();
                if (!xAbscissae.contains(zMinX)) {
                    xAbscissae.add(zMinX);
                }
                final Double zMaxX = z.getMaxX();
                if (!xAbscissae.contains(zMaxX)) {
                    xAbscissae.add(zMaxX);
                }
            }
            // Distributed load zones.
            for (final ZoneValue z : zonesChargementsRepartis.getZones())
            {
                final Double zMinX = z.getMinX();
                if( !xAbscissae.contains( zMinX ) ) {
                    xAbscissae.add( zMinX );
                }
                final Double zMaxX = z.getMaxX();
                if (!xAbscissae.contains(zMaxX)) {
                    xAbscissae.add(zMaxX);
                }
            }
            // Nodal load zones.
            for (final ZoneValue z : zonesChargementsNoeuds.getZones())
            {
                final Double zMinX = z.getMinX();
                if (!xAbscissae.contains(zMinX)) {
                    xAbscissae.add(zMinX);
                }
            }
            // Unstuck node zones.
            if (_plaque.isDecollementPlastificationManuel())
            {
                for (final ZoneValue z : zonesNoeudsDecolles.getZones())
                {
                    final Double zMinX = z.getMinX();
                    if (!xAbscissae.contains(zMinX)) {
                        xAbscissae.add(zMinX);
                    }
                    final Double zMaxX = z.getMaxX();
                    if (!xAbscissae.contains(zMaxX)) {
                        xAbscissae.add(zMaxX);
                    }
                }
                // Plasticized node zones.
                for (final ZoneValue z : zonesNoeudsPlastifies.getZones())
                {
                    final Double zMinX = z.getMinX();
                    if (!xAbscissae.contains(zMinX)) {
                        xAbscissae.add(zMinX);
                    }
                    final Double zMaxX = z.getMaxX();
                    if (!xAbscissae.contains(zMaxX)) {
                        xAbscissae.add(zMaxX);
                    }
                }
            }
            // Localized meshing coordinates.
            if (localizedRefinementsEnabled)
            {
                for (final RefinementCoordinate l : xRefinementCoordinates)
                {
                    final Double lCoordinate = l.getCoordinate();
                    if (!xAbscissae.contains(lCoordinate)) {
                        xAbscissae.add(lCoordinate);
                    }
                }
            }
            // Horizontal refinement intervals.
            for( final RefinementInterval i : xRefinementIntervals )
            {
                final Double iCoordinate1 = i.getCoordinate1();
                if( !xAbscissae.contains( iCoordinate1 ) ) {
                    xAbscissae.add( iCoordinate1 );
                }
                final Double iCoordinate2 = i.getCoordinate2();
                if( !xAbscissae.contains( iCoordinate2 ) ) {
                    xAbscissae.add(iCoordinate2);
                }
            }
            // The origin's abscissa is mandatory.
            final Double origin = 0d;
            if (!xAbscissae.contains(origin)) {
                xAbscissae.add(origin);
            }

            // Sorts the abscissae that have already been found,
            // so that intermediate abscissae can be found.
            Collections.sort(xAbscissae);
            
            // Intermediate abscissae.
            final List2<Double> xSubdivisions = new SmartList<Double>();
            for( int i = 1 ; i < xAbscissae.size() ; i++ )
            {
                final double im1 = xAbscissae.get(i - 1);
                final double i0 = xAbscissae.get(i);
                final double diff = i0 - im1;
                final double mid = (im1 + i0) / 2;
                // Refinement ratio as multiplied by each correctly configured
                // interval; (identity element is 1, as multiplication is used).
                double ratio = 1;
                for (final RefinementInterval itv : xRefinementIntervals)
                {
                    if (itv.containsCoordinate(mid)
                        && (itv.getRatio() > 0))  // checked for sanity
                    {
                        ratio *= itv.getRatio();
                    }
                }
                final int elemCount = Tasplaq.countSubdivisions(diff, maximalStep / ratio);
                // Performs interpolation in order to place a new element
                // between each pair of consecutive abscissae.
                for( int k = 1 ; k < elemCount ; k++ )
                {
                    final double pos = (double)k / elemCount;
                    xSubdivisions.add( ( im1 * ( 1 - pos ) ) + ( i0 * pos ) );
                }
            }
            
            // Adds calculated abscissae to the final mesh.
            xAbscissae.addAll(xSubdivisions);
            Collections.sort(xAbscissae);

            if (xAbscissae.size() < 2) {
                return new Automatic2DMesh( new double[] { 0d, 1d } );
            } else {
                return new Automatic2DMesh(Tasplaq.unboxList(xAbscissae));
            }
        }
    }
}
